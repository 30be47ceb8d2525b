#!/usr/bin/env python3
"""Does the Android build steps that Maven has no plugin for.

Puts each AAR's classes on the class path (target/classes), makes its resources
readable to Debian's aapt (v1), compiles src/main/res with them into
target/resources.ap_, generates the libraries' R classes, checks the generated
app R against the committed R.java (then drops it) and points Robolectric at the
compiled resources.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "mil.peldaren.usace.erdc_tarmac"
NEW_FOLDER = re.compile(r"-v(3\d|[4-9]\d)\b")
MACRO = re.compile(r'<macro name="([^"]+)">([^<]*)</macro>')


def unzip_aar(aar, into):
    with zipfile.ZipFile(aar) as z:
        z.extractall(into)
    classes = os.path.join(TARGET, "classes")
    jars = [os.path.join(into, "classes.jar")]
    libs = os.path.join(into, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
    for jar in filter(os.path.isfile, jars):
        with zipfile.ZipFile(jar) as z:
            z.extractall(classes, [n for n in z.namelist() if not n.startswith("META-INF/")])


def rewrite(res, macros):
    for folder in os.listdir(res):
        path = os.path.join(res, folder)
        if NEW_FOLDER.search(folder):
            shutil.rmtree(path)
            continue
        for name in os.listdir(path):
            if not name.endswith(".xml"):
                continue
            file = os.path.join(path, name)
            with open(file, encoding="utf-8") as f:
                text = f.read()
            if folder.startswith("values"):
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
                text = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', text)
                text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', text)
                text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
                text = MACRO.sub("", text)
            else:
                text = text.replace('"@id/', '"@+id/')
            text = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], text)
            with open(file, "w", encoding="utf-8") as f:
                f.write(text)


def fields(r_java):
    """{(class, name): value} of an R.java's int fields."""
    found, cls = {}, None
    with open(r_java, encoding="utf-8") as f:
        for line in f:
            m = re.search(r"class (\w+) \{", line)
            if m:
                cls = m.group(1)
            m = re.search(r"static (?:final )?int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);", line)
            if m:
                found[(cls, m.group(1))] = int(m.group(2), 0)
    return found


def main():
    work = os.path.join(TARGET, "aar-res")
    gen = os.path.join(TARGET, "generated-sources", "r")
    for d in (work, gen):
        shutil.rmtree(d, ignore_errors=True)
        os.makedirs(d)
    aars = os.path.join(TARGET, "aars")
    res_dirs, packages, macros = [], [], {}
    for aar in sorted(os.listdir(aars)):
        into = os.path.join(work, aar[:-4])
        unzip_aar(os.path.join(aars, aar), into)
        res = os.path.join(into, "res")
        r_txt = os.path.join(into, "R.txt")
        if not os.path.isdir(res):
            continue
        for root, _, files in os.walk(res):
            for name in files:
                with open(os.path.join(root, name), encoding="utf-8", errors="replace") as f:
                    macros.update(MACRO.findall(f.read()))
        res_dirs.append(res)
        if os.path.isfile(r_txt) and os.path.getsize(r_txt) > 0:
            with open(os.path.join(into, "AndroidManifest.xml"), encoding="utf-8") as f:
                packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))
    for res in res_dirs:
        rewrite(res, macros)

    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--non-constant-id",
               "-M", os.path.join(ROOT, "src", "main", "AndroidManifest.xml"),
               "-I", FRAMEWORK, "-S", os.path.join(ROOT, "src", "main", "res")]
    for res in res_dirs:
        command += ["-S", res]
    command += ["--extra-packages", ":".join(packages), "-J", gen,
                "-F", os.path.join(TARGET, "resources.ap_")]
    subprocess.run(command, check=True)

    app_r = os.path.join(gen, *APP_PACKAGE.split("."), "R.java")
    committed = fields(os.path.join(ROOT, "src", "main", "java", *APP_PACKAGE.split("."), "R.java"))
    generated = fields(app_r)
    wrong = [f"R.{c}.{n}: {v} in R.java, {generated[(c, n)]} compiled"
             for (c, n), v in committed.items() if (c, n) in generated and generated[(c, n)] != v]
    if wrong:
        sys.exit("resource ids differ from R.java (pin them in res/values/public.xml):\n" + "\n".join(wrong))
    os.remove(app_r)

    config = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=" + os.path.join(TARGET, "resources.ap_") + "\n")
        f.write("android_custom_package=" + APP_PACKAGE + "\n")


if __name__ == "__main__":
    main()
