"""Makes R and the resource apk with aapt, keeping R.java's numeric ids.

Run by the build (generate-sources) with the build folder as argument. It also takes
classes.jar out of the androidx.test:monitor AAR that Maven copied for the tests.
"""
import os, re, shutil, subprocess, sys

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
out = os.path.abspath(sys.argv[1])
framework = "/usr/share/android-framework-res/framework-res.apk"
manifest = os.path.join(root, "src/main/AndroidManifest.xml")
res = os.path.join(root, "src/main/res")
assets = os.path.join(root, "src/main/assets")

monitor = os.path.join(out, "monitor")
if os.path.exists(os.path.join(monitor, "monitor.aar")):
    subprocess.run(["jar", "xf", "monitor.aar", "classes.jar"], cwd=monitor, check=True)


def aapt(res_dir, r_dir, apk=None):
    os.makedirs(r_dir, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "-J", r_dir, "-M", manifest, "-S", res_dir, "-I", framework]
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    if apk:
        cmd += ["-F", apk]
    subprocess.run(cmd, check=True)
    return open(os.path.join(r_dir, "com/dorvedex/R.java"), encoding="utf-8").read()


def names(java):
    """(type, name) -> value of the plain int fields of an R source."""
    found, kind = {}, None
    for line in java.splitlines():
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r"\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);", line)
        if m and kind != "styleable":
            found[(kind, m.group(1))] = int(m.group(2), 0)
    return found


defined = names(aapt(res, os.path.join(out, "aapt-first")))
given = names(open(os.path.join(root, "src/main/java/com/dorvedex/R.java"), encoding="utf-8").read())

copy = os.path.join(out, "res")
shutil.rmtree(copy, ignore_errors=True)
shutil.copytree(res, copy)
declared_ids = set()
for folder in os.listdir(res):
    if folder.startswith("values"):
        for f in os.listdir(os.path.join(res, folder)):
            text = open(os.path.join(res, folder, f), encoding="utf-8").read()
            declared_ids.update(re.findall(r'<item[^>]*type="id"[^>]*name="(\w+)"', text))
            declared_ids.update(re.findall(r'<item[^>]*name="(\w+)"[^>]*type="id"', text))
lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
for (kind, name), value in sorted(given.items()):
    if (kind, name) in defined and value >> 24 == 0x7f:
        if kind == "id" and name not in declared_ids:
            lines.append('\t<item type="id" name="%s"/>' % name)
        lines.append('\t<public type="%s" name="%s" id="0x%08x"/>' % (kind, name, value))
lines.append("</resources>")
os.makedirs(os.path.join(copy, "values"), exist_ok=True)
with open(os.path.join(copy, "values", "zz_public.xml"), "w", encoding="utf-8") as f:
    f.write("\n".join(lines) + "\n")

aapt(copy, os.path.join(out, "generated-sources/r"), os.path.join(out, "resources.ap_"))
