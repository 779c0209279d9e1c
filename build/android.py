#!/usr/bin/env python3
"""Prepares the Android side of the build.

The libraries served only as AARs (target/aar, copied there by Maven) give their classes.jar to
target/classes (for javac and the app) or, for androidx.test's monitor, to target/test-classes.
aapt builds R for com.baidu.BaiduMap.pad and com.baidu.navisdk from src/main/res, and the resource
package that Robolectric loads.

The first commit's R (src/main/java/com/baidu/BaiduMap/pad/R.1.java to R.9.java) gives fixed ids.
Each of those names that src/main/res defines keeps its id through a public.xml derived here.

usage: aapt.py <project dir> <target dir> <framework-res.apk>
"""
import glob, io, os, re, subprocess, sys, zipfile

project, target, framework = sys.argv[1:4]
res = os.path.join(project, "src/main/res")
manifest = os.path.join(project, "src/main/AndroidManifest.xml")
assets = os.path.join(project, "src/main/assets")
gen_res = os.path.join(target, "generated-res")
gen_src = os.path.join(target, "generated-sources/r")
apk = os.path.join(target, "resources.ap_")


def given_ids():
    """{(type, name): id} from the first commit's R pieces."""
    ids = {}
    for f in sorted(glob.glob(os.path.join(project, "src/main/java/com/baidu/BaiduMap/pad/R.*.java"))):
        kind = None
        for m in re.finditer(r"class (\w+)\s*\{|public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;",
                             open(f, encoding="utf-8").read()):
            if m.group(1):
                kind = m.group(1)
            elif kind != "styleable":
                ids[(kind, m.group(2))] = int(m.group(3), 0)
    return ids


VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "bool": "bool", "integer": "integer",
              "array": "array", "string-array": "array", "integer-array": "array", "style": "style",
              "attr": "attr", "drawable": "drawable", "plurals": "plurals"}


def defined():
    """(type, name) pairs that res defines, and the id names that it declares or makes with @+id."""
    names, id_names = set(), set()
    for d in glob.glob(os.path.join(res, "*")):
        kind = os.path.basename(d).split("-")[0]
        for f in glob.glob(os.path.join(d, "*")):
            text = open(f, encoding="utf-8", errors="replace").read() if f.endswith(".xml") else ""
            id_names.update(re.findall(r"@\+id/(\w+)", text))
            if kind != "values":
                names.add((kind, os.path.basename(f).split(".")[0]))
                continue
            for tag, name in re.findall(r"<([\w-]+)\s[^>]*?name=\"([\w.]+)\"", text):
                if tag == "item":
                    m = re.search(r"<item\s[^>]*?name=\"%s\"[^>]*>" % re.escape(name), text)
                    t = re.search(r"type=\"(\w+)\"", m.group(0)) if m else None
                    if t:
                        names.add((t.group(1), name))
                        if t.group(1) == "id":
                            id_names.add(name)
                elif tag in VALUE_TAGS:
                    names.add((VALUE_TAGS[tag], name.replace(".", "_") if tag != "style" else name))
    names.update(("id", n) for n in id_names)
    return names, id_names


def unpack_aars():
    for aar in glob.glob(os.path.join(target, "aar", "*.aar")):
        dest = "test-classes" if os.path.basename(aar).startswith(("androidx.test.", "androidx.test-")) else "classes"
        with zipfile.ZipFile(aar) as outer:
            with zipfile.ZipFile(io.BytesIO(outer.read("classes.jar"))) as jar:
                jar.extractall(os.path.join(target, dest))


def main():
    unpack_aars()
    ids = given_ids()
    names, id_names = defined()
    os.makedirs(os.path.join(gen_res, "values"), exist_ok=True)
    os.makedirs(gen_src, exist_ok=True)
    with open(os.path.join(gen_res, "values/public.xml"), "w", encoding="utf-8") as out:
        out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n")
        for (kind, name), value in sorted(ids.items()):
            style_name = name.replace("_", ".")
            if (kind, name) in names or (kind == "style" and (kind, style_name) in names):
                if kind == "id":
                    out.write("    <item type=\"id\" name=\"%s\"/>\n" % name)
                shown = style_name if kind == "style" and (kind, style_name) in names else name
                out.write("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n" % (kind, shown, value))
        out.write("</resources>\n")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--extra-packages", "com.baidu.navisdk",
           "-M", manifest, "-S", gen_res, "-S", res, "-I", framework, "-J", gen_src, "-F", apk]
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    subprocess.run(cmd, check=True)
    config = os.path.join(target, "test-classes/com/android/tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as out:
        out.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.baidu.BaiduMap.pad\n"
                  % (manifest, apk))


main()
