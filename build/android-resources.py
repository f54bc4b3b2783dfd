#!/usr/bin/env python3
"""Build step (generate-sources): unpacks the AARs that Maven copied to target/aars and target/test-aars,
puts their classes on the class path, rewrites their resources into the syntax of Debian's aapt (v1), links
them with the app's own res/ and assets/ into target/resources.ap_, writes the app's R and a small R class for
each library package (and for the code's com.cylavel.mfm.app_core and com.cylavel.mfm.common), and writes
the test_config.properties through which Robolectric finds the manifest and the resources."""
import os
import re
import shutil
import subprocess
import sys
import zipfile
import fcntl

APP_PACKAGE = "com.cylavel.ofxclmobile"
CODE_R_PACKAGES = ["com.cylavel.mfm.app_core", "com.cylavel.mfm.common", "com.google.firebase"]
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"

root = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
target = os.path.join(root, "target")
unpacked = os.path.join(target, "aar")
gen = os.path.join(target, "generated-sources", "r")
manifest = os.path.join(root, "src", "main", "AndroidManifest.xml")
res = os.path.join(root, "src", "main", "res")
assets = os.path.join(root, "src", "main", "assets")
apk = os.path.join(target, "resources.ap_")


def unpack(aar, classes_dir):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(unpacked, name)
    shutil.rmtree(out, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    jars = [os.path.join(out, "classes.jar")]
    libs = os.path.join(out, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
    for jar in jars:
        if os.path.isfile(jar):
            with zipfile.ZipFile(jar) as z:
                for entry in z.namelist():
                    if entry.endswith(".class"):
                        z.extract(entry, classes_dir)
    package = re.search(r'package="([^"]+)"', open(os.path.join(out, "AndroidManifest.xml")).read()).group(1)
    return out, package


def rewrite_res(res_dir):
    """aapt v1 lacks some aapt2 syntax: rewrite the unpacked copy."""
    for folder in list(os.listdir(res_dir)):
        m = re.search(r"-v(\d+)$", folder)
        if m and int(m.group(1)) > 29:
            shutil.rmtree(os.path.join(res_dir, folder))
            continue
        path = os.path.join(res_dir, folder)
        for name in os.listdir(path):
            if not name.endswith(".xml"):
                continue
            file = os.path.join(path, name)
            text = original = open(file, encoding="utf-8").read()
            if folder.startswith("values"):
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<id name="([^"]+)">[^<]*</id>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<attr\b[^>]*name="android:[^"]+"[^>]*>',
                              lambda m: re.sub(r'\s+format="[^"]*"', "", m.group(0)), text)
                text = re.sub(r'<dimen name="([^"]+)">(-?[\d.]+%)</dimen>',
                              r'<item name="\1" type="fraction">\2</item>', text)
                for fraction in re.findall(r'<item name="([^"]+)" type="fraction">', text):
                    text = text.replace("@dimen/%s<" % fraction, "@fraction/%s<" % fraction)
                text = re.sub(r"<macro [^>]*>.*?</macro>", "", text, flags=re.S)
            else:
                text = re.sub(r'"@id/', '"@+id/', text)
            if text != original:
                open(file, "w", encoding="utf-8").write(text)


def public_attrs(res_dirs, out_dir):
    """aapt v1 numbers attrs in the order it meets them, aapt2 by name; the code reads styleables by the
    aapt2 index (AppCompatTheme 5 = actionBarSize, ...), so fix every attr id in name order."""
    names = set()
    for res_dir in res_dirs:
        for folder in os.listdir(res_dir):
            if folder.startswith("values"):
                for name in os.listdir(os.path.join(res_dir, folder)):
                    if name.endswith(".xml"):
                        text = open(os.path.join(res_dir, folder, name), encoding="utf-8").read()
                        text = re.sub(r"<!--.*?-->", "", text, flags=re.S)
                        names.update(re.findall(r'<attr\b[^>]*?\sname="([^":]+)"', text))
    os.makedirs(os.path.join(out_dir, "values"), exist_ok=True)
    with open(os.path.join(out_dir, "values", "public.xml"), "w") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for i, name in enumerate(sorted(names)):
            f.write('    <public type="attr" name="%s" id="0x%08x" />\n' % (name, 0x7f010000 + i))
        f.write("</resources>\n")


def main():
    classes = os.path.join(target, "classes")
    test_classes = os.path.join(target, "test-classes")
    os.makedirs(classes, exist_ok=True)
    os.makedirs(test_classes, exist_ok=True)
    library_res, packages = [], []
    for folder, classes_dir in (("aars", classes), ("test-aars", test_classes)):
        d = os.path.join(target, folder)
        for aar in sorted(os.listdir(d)) if os.path.isdir(d) else []:
            out, package = unpack(os.path.join(d, aar), classes_dir)
            if folder == "aars":
                packages.append(package)
                if os.path.isdir(os.path.join(out, "res")) and os.listdir(os.path.join(out, "res")):
                    rewrite_res(os.path.join(out, "res"))
                    library_res.append(os.path.join(out, "res"))

    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    public_res = os.path.join(target, "public-res")
    public_attrs([res] + library_res, public_res)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch", "-M", manifest,
               "-I", FRAMEWORK, "-S", public_res, "-S", res]
    for r in library_res:
        command += ["-S", r]
    if os.path.isdir(assets):
        command += ["-A", assets]
    command += ["-J", gen, "-F", apk]
    subprocess.run(command, check=True)

    # The app R's nested classes stay open so that each library's R can extend them.
    app_r = os.path.join(gen, *APP_PACKAGE.split("."), "R.java")
    text = open(app_r).read()
    text = re.sub(r"public static final class (\w+) \{", r"public static class \1 {", text)
    open(app_r, "w").write(text)
    kinds = re.findall(r"public static class (\w+) \{", text)
    for package in sorted(set(packages + CODE_R_PACKAGES)):
        folder = os.path.join(gen, *package.split("."))
        os.makedirs(folder, exist_ok=True)
        body = "".join("    public static final class %s extends %s.R.%s {}\n" % (k, APP_PACKAGE, k) for k in kinds)
        with open(os.path.join(folder, "R.java"), "w") as f:
            f.write("/* Generated by build/android-resources.py. */\npackage %s;\n\npublic final class R {\n%s}\n"
                    % (package, body))

    config = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                % (manifest, apk, APP_PACKAGE))


if __name__ == "__main__":
    os.makedirs(target, exist_ok=True)
    with open(os.path.join(target, ".resources.lock"), "w") as lock:
        fcntl.flock(lock, fcntl.LOCK_EX)  # one build at a time in this folder
        main()
