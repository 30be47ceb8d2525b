// Stand-in for the phone's dup(2) (Robolectric's libcore.io.Linux leaves dup without a body, so
// Os.dup returns null): a new descriptor on the same open file, reopened through /proc/self/fd.
package flirone;

import android.system.ErrnoException;
import android.system.OsConstants;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;
import org.robolectric.util.ReflectionHelpers;

@Implements(className = "libcore.io.Linux", isInAndroidSdk = false)
public class ShadowLinuxDup extends ShadowLinux {

    @Implementation
    protected FileDescriptor dup(FileDescriptor fd) throws ErrnoException {
        try {
            return new RandomAccessFile("/proc/self/fd/" + ReflectionHelpers.getField(fd, "fd"), "rw").getFD();
        } catch (IOException e) {
            throw new ErrnoException("dup", OsConstants.EBADF);
        }
    }
}
