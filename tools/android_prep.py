#!/usr/bin/env python3
"""Build step run by the pom (generate-sources): what Android's Gradle plugin would do here.

- unpacks the AARs that the pom copied to target/aars, jetifies their classes (android.support ->
  androidx, by jetifier-core's type map) and puts them in target/classes (target/test-classes for
  target/aars/test);
- jetifies arouter-compiler (it looks up android.support.v4.app.Fragment) and puts it in the local
  Maven repository as local.jetified:arouter-compiler, which kapt runs;
- copies each AAR's res, rewritten where Debian's aapt v1 can't read it, and runs aapt over
  src/main/res and them: the R classes of the app's packages and of every library, and the
  resources package that Robolectric loads (test_config.properties says where).

Usage: android_prep.py PROJECT_DIR FRAMEWORK_RES_APK LOCAL_MAVEN_REPO
"""
import glob, io, json, os, re, shutil, struct, subprocess, sys, zipfile

ROOT, FRAMEWORK, M2 = sys.argv[1:4]
TARGET = os.path.join(ROOT, "target")
AARS = os.path.join(TARGET, "aars")
APP_PACKAGES = ["realtek.smart.welmerex.com." + p
                for p in ("device", "user", "base", "widget", "core", "smartrealtek")]

# ---------------------------------------------------------------- jetifier
def load_type_map():
    jar = glob.glob(os.path.join(AARS, "jetifier", "jetifier-core-*.jar"))[0]
    text = zipfile.ZipFile(jar).read("default.generated.config").decode()
    text = "\n".join(l for l in text.splitlines() if not l.lstrip().startswith("#"))
    return json.loads(text)["map"]["types"]

TYPES = load_type_map()
SUPPORT = re.compile(rb"(?:android|com[/.]android)[/.](?:support|arch|databinding)[/.][\w/.$]+")


def map_name(m):
    name = m.group(0)
    sep = b"." if b"/" not in name else b"/"
    plain = name.replace(b".", b"/").decode()
    outer, _, inner = plain.partition("$")
    to = TYPES.get(outer)
    if to is None:
        return name
    to = to + ("$" + inner if inner else "")
    return to.replace("/", sep.decode()).encode()


def jetify_class(data, pattern=SUPPORT, repl=map_name):
    """Rewrites the support-library names in the class file's UTF8 constants."""
    if pattern.search(data) is None:
        return data
    count = struct.unpack(">H", data[8:10])[0]
    out, pos, i = [data[:10]], 10, 1
    while i < count:
        tag = data[pos]
        if tag == 1:
            n = struct.unpack(">H", data[pos + 1:pos + 3])[0]
            s = pattern.sub(repl, data[pos + 3:pos + 3 + n])
            out.append(bytes([1]) + struct.pack(">H", len(s)) + s)
            pos += 3 + n
        else:
            size = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 16: 3, 19: 3, 20: 3,
                    9: 5, 10: 5, 11: 5, 12: 5, 17: 5, 18: 5, 15: 4}[tag]
            out.append(data[pos:pos + size])
            pos += size
            if tag in (5, 6):
                i += 1
        i += 1
    out.append(data[pos:])
    return b"".join(out)


def unpack_jar(jar_bytes, dest):
    with zipfile.ZipFile(io.BytesIO(jar_bytes)) as z:
        for info in z.infolist():
            if info.is_dir():
                continue
            data = z.read(info)
            if info.filename.endswith(".class"):
                data = jetify_class(data)
            path = os.path.join(dest, info.filename)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, "wb") as f:
                f.write(data)


def jetify_jar(src, dst, *rewrite):
    with zipfile.ZipFile(src) as zin, zipfile.ZipFile(dst, "w", zipfile.ZIP_DEFLATED) as zout:
        for info in zin.infolist():
            data = zin.read(info)
            if info.filename.endswith(".class"):
                data = jetify_class(data, *rewrite)
            zout.writestr(info, data)

# ---------------------------------------------------------------- res rewriting for aapt v1
MACRO = re.compile(r'\s*<macro name="([^"]+)">(.*?)</macro>', re.S)


def rewrite_values(text, macros):
    text = MACRO.sub("", text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
    # android: attrs inside a styleable may not carry a format (or enum values) for aapt v1
    text = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r'<attr \1', text)
    text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
    text = re.sub(r'(<attr name="android:[^"]+")>.*?</attr>', r'\1/>', text, flags=re.S)
    # android:lStar is newer than the framework aapt links against; R keeps the field (see below)
    text = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", text)
    text = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', "", text)
    # fraction-typed dimens
    text = re.sub(r'(<dimen name="[^"]+">)[\d.]+%(</dimen>)', r'\g<1>0dp\2', text)
    text = re.sub(r'(<item[^>]*format=")fraction("[^>]*type=")dimen("[^>]*>)', r'\1fraction\2fraction\3', text)
    text = re.sub(r'(<item[^>]*type=")dimen("[^>]*format=")fraction("[^>]*>)', r'\1fraction\2fraction\3', text)
    return expand_macros(text, macros)


def expand_macros(text, macros):
    for _ in range(5):
        new = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
        if new == text:
            break
        text = new
    return text


def copy_res(src, dst, macros):
    for d in sorted(os.listdir(src)):
        m = re.search(r"-v(\d+)(?:$|-)", d)
        if m and int(m.group(1)) > 29:
            continue
        for f in os.listdir(os.path.join(src, d)):
            path = os.path.join(src, d, f)
            os.makedirs(os.path.join(dst, d), exist_ok=True)
            if f.endswith(".xml"):
                text = open(path, encoding="utf-8").read()
                if d.startswith("values"):
                    text = rewrite_values(text, macros)
                else:
                    text = re.sub(r'\s+android:lStar="[^"]*"', "", expand_macros(text, macros))
                    text = text.replace('"@id/', '"@+id/')  # aapt v1 wants ids declared before use
                open(os.path.join(dst, d, f), "w", encoding="utf-8").write(text)
            else:
                shutil.copy(path, os.path.join(dst, d, f))


def collect_macros(res_dirs):
    macros = {}
    for res in res_dirs:
        for f in glob.glob(os.path.join(res, "values*", "*.xml")):
            for name, value in MACRO.findall(open(f, encoding="utf-8").read()):
                macros[name] = value.strip()
    return macros

# ---------------------------------------------------------------- main
def main():
    classes = os.path.join(TARGET, "classes")
    test_classes = os.path.join(TARGET, "test-classes")
    unpacked = os.path.join(TARGET, "aar")
    lib_res, lib_packages = [], []
    for aar in sorted(glob.glob(os.path.join(AARS, "*.aar")) + glob.glob(os.path.join(AARS, "test", "*.aar"))):
        name = os.path.basename(aar)[:-4]
        is_test = os.path.basename(os.path.dirname(aar)) == "test"
        dest = os.path.join(unpacked, name)
        if not os.path.isdir(dest):
            zipfile.ZipFile(aar).extractall(dest)
        marker = os.path.join(dest, ".unpacked")
        if not os.path.exists(marker) or not os.path.isdir(classes):
            for jar in [os.path.join(dest, "classes.jar")] + glob.glob(os.path.join(dest, "libs", "*.jar")):
                if os.path.exists(jar):
                    unpack_jar(open(jar, "rb").read(), test_classes if is_test else classes)
            open(marker, "w").close()
        if is_test:
            continue
        manifest = open(os.path.join(dest, "AndroidManifest.xml"), encoding="utf-8").read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        if package not in lib_packages:
            lib_packages.append(package)
        if os.path.isdir(os.path.join(dest, "res")) and os.listdir(os.path.join(dest, "res")):
            lib_res.append(os.path.join(dest, "res"))

    # kapt's route processor, jetified
    src = glob.glob(os.path.join(AARS, "processor", "arouter-compiler-*.jar"))[0]
    repo = os.path.join(M2, "local", "jetified", "arouter-compiler", "1.5.2")
    os.makedirs(repo, exist_ok=True)
    jetify_jar(src, os.path.join(repo, "arouter-compiler-1.5.2.jar"))
    pom = open(os.path.join(M2, "com", "alibaba", "arouter-compiler", "1.5.2",
                            "arouter-compiler-1.5.2.pom"), encoding="utf-8").read()
    pom = re.sub(r"<groupId>com.alibaba</groupId>(\s*<artifactId>arouter-compiler</artifactId>)",
                 r"<groupId>local.jetified</groupId>\1", pom, count=1)
    open(os.path.join(repo, "arouter-compiler-1.5.2.pom"), "w", encoding="utf-8").write(pom)

    # the parcelize compiler plugin is built for kotlin-compiler-embeddable, which relocates
    # com.intellij; Maven's kotlin-compiler doesn't
    src = glob.glob(os.path.join(AARS, "kotlin", "kotlin-parcelize-compiler-[0-9]*.jar"))[0]
    jetify_jar(src, os.path.join(AARS, "kotlin", "kotlin-parcelize-compiler-unshaded.jar"),
               re.compile(rb"org([/.])jetbrains\1kotlin\1com\1intellij"), lambda m: b"com" + m.group(1) + b"intellij")

    # library res, rewritten for aapt v1
    macros = collect_macros(lib_res)
    rewritten = os.path.join(TARGET, "aar-res")
    shutil.rmtree(rewritten, ignore_errors=True)
    res_args = ["-S", os.path.join(ROOT, "src", "main", "res")]
    for res in lib_res:
        dst = os.path.join(rewritten, os.path.basename(os.path.dirname(res)))
        copy_res(res, dst, macros)
        res_args += ["-S", dst]

    r_dir = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    apk = os.path.join(TARGET, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(ROOT, "src", "main", "AndroidManifest.xml"),
           "-I", FRAMEWORK, "-J", r_dir, "-F", apk,
           "--extra-packages", ":".join(APP_PACKAGES + lib_packages)] + res_args
    assets = os.path.join(ROOT, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    subprocess.run(cmd, check=True)
    # androidx.core reads R.styleable.ColorStateListItem_android_lStar; aapt v1 can't declare it,
    # so it points at the app-namespace lStar of the same styleable.
    for r_java in glob.glob(os.path.join(r_dir, "**", "R.java"), recursive=True):
        text = open(r_java, encoding="utf-8").read()
        text = re.sub(r"(public static (?:final )?int ColorStateListItem_lStar\s*=\s*(\d+);)",
                      r"\1 public static final int ColorStateListItem_android_lStar = \2;", text)
        open(r_java, "w", encoding="utf-8").write(text)

    props = os.path.join(test_classes, "com", "android", "tools", "test_config.properties")
    os.makedirs(os.path.dirname(props), exist_ok=True)
    with open(props, "w") as f:
        f.write("android_resource_apk=%s\n" % apk)
        f.write("android_merged_manifest=%s\n" % os.path.join(ROOT, "src", "main", "AndroidManifest.xml"))
        f.write("android_custom_package=%s\n" % "cn.meltebex.wifi")


main()
