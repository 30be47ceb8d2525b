/*
 * Maps a two-value error enum onto the SDK's ErrorCategory so integer codes and readable messages
 * line up: createErrorCode passes the enum ordinal to one lazily created shared instance, and
 * getMessage turns that integer back into the enum to pick the text.
 */
package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.ErrorCategory;
import com.zentetor.thermalsdk.ErrorCode;

final class ResTreeErrorCategory extends ErrorCategory
{
    private static ResTreeErrorCategory singletonInstance = null;

    private ResTreeErrorCategory()
    {
    }

    private static ResTreeErrorCategory getInstance()
    {
        if(singletonInstance == null)
        {
            singletonInstance = new ResTreeErrorCategory();
        }
        return singletonInstance;
    }

    @Override
    protected String getMessage(int errorCode)
    {
        // The integer is the enum ordinal, so 1 maps to UNSUPPORTED_RESOURCE_TYPE; a value outside
        // 0..1 throws ArrayIndexOutOfBoundsException.
        return getMessage( Errc.values()[errorCode]);
    }

    private String getMessage(Errc errc)
    {
        switch ( errc)
        {
            case OK:
                return "" ;
            case UNSUPPORTED_RESOURCE_TYPE:
                return "Unsupported resource type encountered" ;
        }
        // Assertion
        throw new IncompatibleClassChangeError();
    }

    public static ErrorCode createErrorCode(Errc errc)
    {
        return getInstance().createErrorCode(errc.ordinal());
    }


    public enum Errc
    {
        OK,
        UNSUPPORTED_RESOURCE_TYPE
    }

}
