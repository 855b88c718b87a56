#!/usr/bin/env python3
"""Build step (generate-sources).
1. Unpacks each AAR dependency (copied to target/aar-files by maven-dependency-plugin): its classes.jar
   and libs/*.jar into target/classes, its res and manifest into target/aars/NAME.
2. Pins the first commit's resource ids: every name that the R.java files under src/main/java give
   an id to, and that the resources define, goes into target/aapt2/stable-ids.txt.
3. Runs Debian's aapt2 on src/main/AndroidManifest.xml and src/main/res with the AARs' res: the
   compiled resources for Robolectric (target/resources.ap_) and R classes for the app (in
   R_PACKAGE) and each AAR's package (target/generated-sources/r).
4. Writes the admitted source lists for kotlinc and javac (build/admitted.txt, target/admitted/).
"""
import os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET
ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, "src/main/java")
OUT = os.path.join(ROOT, "target/admitted")

def walk(p):
    if os.path.isfile(p):
        yield p
    for dp, _, fn in os.walk(p):
        for f in sorted(fn):
            if f.endswith((".kt", ".java")):
                yield os.path.join(dp, f)

def admitted():
    take, drop = [], []
    for line in open(os.path.join(ROOT, "build/admitted.txt")):
        line = line.strip()
        if not line or line.startswith("#"):
            continue
        path = line.lstrip("!")
        # stubs/ (stand-ins for outside code) lies beside src/
        path = os.path.join(ROOT, path) if path.startswith("stubs/") else os.path.join(SRC, path)
        (drop if line.startswith("!") else take).append(path)
    dropped = {f for d in drop for f in walk(d)}
    files = []
    for t in take:
        if not os.path.exists(t):
            sys.exit(f"build/admitted.txt: no such path {t}")
        files += [f for f in walk(t) if f not in dropped]
    return sorted(set(files))

def generated_r():
    r = os.path.join(ROOT, "target/generated-sources/r")
    return [os.path.join(dp, f) for dp, _, fn in os.walk(r) for f in fn if f.endswith(".java")]

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
FRAMEWORK_API = 29
TARGET = os.path.join(ROOT, "target")
RES = os.path.join(ROOT, "src/main/res")
R_PACKAGE = "com.dorririx"
# android attributes newer than the framework that aapt2 compiles against (API 29), with their ids
# (android.R.attr of the SDK that Robolectric runs): left out of the res for aapt2, put back into
# the generated styleables, where the libraries' code reads them
NEWER_ATTRS = {"lStar": 0x01010647}

def unpack_aars():
    """Returns [(package, res folder or None)] for each AAR."""
    libs = []
    folder = os.path.join(TARGET, "aar-files")
    for aar in sorted(os.listdir(folder)) if os.path.isdir(folder) else []:
        if not aar.endswith(".aar"):
            continue
        out = os.path.join(TARGET, "aars", aar[:-4])
        stamp = os.path.join(out, ".unpacked")
        src = os.path.join(folder, aar)
        if not os.path.exists(stamp) or os.path.getmtime(stamp) < os.path.getmtime(src):
            shutil.rmtree(out, ignore_errors=True)
            with zipfile.ZipFile(src) as z:
                z.extractall(out)
            fix_res(os.path.join(out, "res"))
            open(stamp, "w").close()
        # the classes go to target/classes, which is on every class path; a stamp there tells
        # whether they are still there after a partial clean
        classes = os.path.join(TARGET, "classes")
        copied = os.path.join(classes, "META-INF/aars", aar[:-4])
        if not os.path.exists(copied) or os.path.getmtime(copied) < os.path.getmtime(stamp):
            libs_dir = os.path.join(out, "libs")
            jars = [os.path.join(out, "classes.jar")] + [os.path.join(libs_dir, j) for j in
                    (os.listdir(libs_dir) if os.path.isdir(libs_dir) else [])]
            names = []
            for jar in jars:
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        names += [n for n in z.namelist() if not n.endswith("/") and
                                  (not n.startswith("META-INF/") or n.endswith(".kotlin_module"))]
                        z.extractall(classes, [n for n in z.namelist()
                                               if not n.startswith("META-INF/") or n.endswith(".kotlin_module")])
            os.makedirs(os.path.dirname(copied), exist_ok=True)
            with open(copied, "w") as f:
                f.write("\n".join(names))
        package = ET.parse(os.path.join(out, "AndroidManifest.xml")).getroot().get("package")
        res = os.path.join(out, "res")
        libs.append((package, res if os.path.isdir(res) and os.listdir(res) else None))
    return libs

def drop_stale_classes():
    """Leaves in target/classes only what the AARs put there, so that every build compiles the
    admitted files afresh and a file no longer admitted leaves no class behind."""
    classes = os.path.join(TARGET, "classes")
    stamps = os.path.join(classes, "META-INF/aars")
    if not os.path.isdir(stamps):
        return
    keep = set()
    for name in os.listdir(stamps):
        keep.update(open(os.path.join(stamps, name)).read().split("\n"))
    for dp, _, fn in os.walk(classes):
        rel = os.path.relpath(dp, classes)
        if rel.startswith("META-INF"):
            continue
        for f in fn:
            path = f if rel == "." else rel + "/" + f
            if path not in keep:
                os.remove(os.path.join(dp, f))

def fix_res(res):
    """What Debian's aapt2 (Android 10) reads otherwise in an AAR's res: android attributes newer than its framework,
    <macro> (inlined), <id> (as an id item), an attribute listed twice in one declare-styleable;
    folders for API levels above the framework's are left out."""
    for d in os.listdir(res) if os.path.isdir(res) else []:
        v = re.search(r"-v(\d+)$", d)
        if v and int(v.group(1)) > FRAMEWORK_API:
            shutil.rmtree(os.path.join(res, d))
    files = [os.path.join(dp, f) for dp, _, fn in os.walk(res) for f in fn if f.endswith(".xml")]
    macros = {}
    for p in files:
        for name, value in re.findall(r'<macro name="(\w+)">([^<]*)</macro>', open(p, encoding="utf-8").read()):
            macros[name] = value
    stripped = []
    for p in files:
        text = open(p, encoding="utf-8").read()
        for styleable, body in re.findall(r'<declare-styleable name="(\w+)">(.*?)</declare-styleable>', text, re.S):
            stripped += ["%s %s" % (styleable, a) for a in NEWER_ATTRS if '<attr name="android:%s"' % a in body]
        fixed = text
        for a in NEWER_ATTRS:
            fixed = re.sub(r'\s*<attr name="android:%s"\s*/>' % a, "", fixed)
            fixed = re.sub(r'\s*<item name="android:%s">[^<]*</item>' % a, "", fixed)
            fixed = re.sub(r'\s+android:%s="[^"]*"' % a, "", fixed)
        fixed = re.sub(r'\s*<macro name="\w+">[^<]*</macro>', "", fixed)
        fixed = re.sub(r"@macro/(\w+)", lambda m: macros[m.group(1)], fixed)
        fixed = re.sub(r'<id name="(\w+)"\s*/>', r'<item type="id" name="\1"/>', fixed)
        fixed = re.sub(r"<declare-styleable .*?</declare-styleable>", dedupe_attrs, fixed, flags=re.S)
        if fixed != text:
            open(p, "w", encoding="utf-8").write(fixed)
    with open(os.path.join(os.path.dirname(res), "newer-attrs.txt"), "w") as f:
        f.write("".join(x + "\n" for x in stripped))

def restore_newer_attrs(r_java, stripped):
    """Puts each left-out android attribute back into its styleable array (sorted by id) and
    renumbers the styleable's index fields."""
    text = open(r_java, encoding="utf-8").read()
    for styleable, attr in stripped:
        m = re.search(r"(public static final int\[\] %s=\{)([^}]*)(\};)" % styleable, text)
        if not m:
            continue
        ids = [int(x, 0) for x in re.findall(r"0x[0-9a-fA-F]+|\d+", m.group(2))]
        new = NEWER_ATTRS[attr]
        if new in ids:
            continue
        pos = sum(1 for i in ids if i < new)
        ids.insert(pos, new)
        text = text[:m.start()] + m.group(1) + ", ".join("0x%08x" % i for i in ids) + m.group(3) + text[m.end():]
        text = re.sub(r"(public static final int %s_\w+=)(\d+);" % styleable,
                      lambda f: f.group(1) + str(int(f.group(2)) + (int(f.group(2)) >= pos)) + ";", text)
        text = text.replace(m.group(1), "public static final int %s_android_%s=%d;\n    %s" % (styleable, attr, pos, m.group(1)), 1)
    open(r_java, "w", encoding="utf-8").write(text)

def dedupe_attrs(m):
    seen = set()
    def once(a):
        if a.group(1) in seen:
            return ""
        seen.add(a.group(1))
        return a.group(0)
    return re.sub(r'\s*<attr name="([\w:]+)"\s*/>', once, m.group(0))

VALUE_TYPES = {"string": "string", "color": "color", "dimen": "dimen", "bool": "bool", "integer": "integer",
               "fraction": "fraction", "style": "style", "attr": "attr", "plurals": "plurals", "array": "array",
               "string-array": "array", "integer-array": "array", "drawable": "drawable"}

def defined(res_dirs):
    """The (type, name) pairs that these res folders define."""
    found = set()
    for res in res_dirs:
        for d in os.listdir(res):
            kind = d.split("-")[0]
            for f in os.listdir(os.path.join(res, d)):
                p = os.path.join(res, d, f)
                if kind != "values":
                    found.add((kind, f.split(".")[0]))
                if not f.endswith(".xml"):
                    continue
                text = open(p, encoding="utf-8", errors="replace").read()
                found.update(("id", i) for i in re.findall(r"@\+id/(\w+)", text))
                if kind != "values":
                    continue
                for el in ET.fromstring(text.encode()).iter():
                    name = el.get("name")
                    if not name:
                        continue
                    if el.tag == "item" and el.get("type"):
                        found.add((el.get("type"), name))
                    elif el.tag in VALUE_TYPES and not name.startswith("android:"):
                        found.add((VALUE_TYPES[el.tag], name))
    return found

def pinned_ids():
    """(type, R field name) -> id, from the R.java files of the first commit."""
    ids = {}
    for dp, _, fn in os.walk(SRC):
        if "R.java" not in fn:
            continue
        kind = None
        for line in open(os.path.join(dp, "R.java"), encoding="utf-8"):
            m = re.search(r"static final class (\w+)", line)
            if m:
                kind = m.group(1)
                continue
            m = re.search(r"public static (?:final )?int (\w+) = (\d+);", line)
            if m and kind and kind != "styleable" and int(m.group(2)) > 0:
                ids[(kind, m.group(1))] = int(m.group(2))
    return ids

def write_stable_ids(res_dirs, path, package):
    names = {(t, n.replace(".", "_")): (t, n) for t, n in defined(res_dirs)}
    with open(path, "w") as f:
        for key, value in sorted(pinned_ids().items(), key=lambda kv: kv[1]):
            if key in names:
                f.write("%s:%s/%s = 0x%08x\n" % ((package,) + names[key] + (value,)))

def aapt2(*args):
    r = subprocess.run(("aapt2",) + args, capture_output=True, text=True)
    if r.returncode:
        sys.exit("aapt2 failed:\n" + (r.stdout + r.stderr)[-20000:])

def run_aapt(libs):
    res_dirs = [r for _, r in libs if r] + [RES]
    work = os.path.join(TARGET, "aapt2")
    shutil.rmtree(work, ignore_errors=True)
    os.makedirs(work)
    # the manifest's package is the app's id and names the resource table; the app's R class stays
    # in R_PACKAGE, where the code imports it from
    manifest = os.path.join(ROOT, "src/main/AndroidManifest.xml")
    write_stable_ids(res_dirs, os.path.join(work, "stable-ids.txt"), ET.parse(manifest).getroot().get("package"))
    gen = os.path.join(TARGET, "generated-sources/r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["link", "--auto-add-overlay", "--no-version-vectors",
           "--manifest", manifest, "-I", FRAMEWORK, "--custom-package", R_PACKAGE,
           "-o", os.path.join(TARGET, "resources.ap_"), "--java", gen,
           "--stable-ids", os.path.join(work, "stable-ids.txt")]
    # later overlays win: the libraries first, the app's own res last
    for i, r in enumerate(res_dirs):
        flat = os.path.join(work, "%03d.zip" % i)
        aapt2("compile", "--legacy", "--dir", r, "-o", flat)
        cmd += ["-R", flat]
    packages = sorted({p for p, r in libs if r})
    if packages:
        cmd += ["--extra-packages", ":".join(packages)]
    if os.path.isdir(os.path.join(ROOT, "src/main/assets")):
        cmd += ["-A", os.path.join(ROOT, "src/main/assets")]
    aapt2(*cmd)
    stripped = set()
    for name in os.listdir(os.path.join(TARGET, "aars")):
        listed = os.path.join(TARGET, "aars", name, "newer-attrs.txt")
        if os.path.exists(listed):
            stripped.update(tuple(l.split()) for l in open(listed) if l.strip())
    for dp, _, fn in os.walk(gen):
        if "R.java" in fn:
            restore_newer_attrs(os.path.join(dp, "R.java"), sorted(stripped))
    write_test_config()

def write_test_config():
    """Robolectric reads the compiled resources from com/android/tools/test_config.properties."""
    out = os.path.join(TARGET, "test-classes/com/android/tools")
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % os.path.join(ROOT, "src/main/AndroidManifest.xml"))
        f.write("android_resource_apk=%s\n" % os.path.join(TARGET, "resources.ap_"))
        assets = os.path.join(ROOT, "src/main/assets")
        if os.path.isdir(assets):
            f.write("android_merged_assets=%s\n" % assets)
        f.write("android_custom_package=%s\n" % R_PACKAGE)

def main():
    libs = unpack_aars()
    drop_stale_classes()
    run_aapt(libs)
    os.makedirs(OUT, exist_ok=True)
    files = admitted()
    with open(os.path.join(OUT, "kotlin-sources.txt"), "w") as f:
        f.write("\n".join(files) + "\n")
    with open(os.path.join(OUT, "java-sources.txt"), "w") as f:
        f.write("\n".join([x for x in files if x.endswith(".java")] + generated_r()) + "\n")
    # kotlin-maven-plugin compiles only when a source folder holds a .kt file; the sources are in the list
    with open(os.path.join(ROOT, "target/generated-sources/r/admitted.kt"), "w") as f:
        f.write("// the admitted sources are passed to kotlinc in target/admitted/kotlin-sources.txt\n")

main()
