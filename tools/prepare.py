#!/usr/bin/env python3
"""Prepares the Maven build of the Android app (run by exec-maven-plugin in generate-sources).

1. Unpacks every AAR that maven-dependency-plugin copied to target/aars, and puts the classes of
   each (classes.jar and libs/*.jar) into target/aar-classes, which the compilers and surefire get.
2. Rewrites the three things in the AARs' resources that Debian's aapt rejects.
3. Runs aapt: R.java for the app package, every module package that the code imports R from and
   every library package, into target/generated-sources/r, and the binary resources into
   target/resources.ap_.
4. Writes com/android/tools/test_config.properties, through which Robolectric finds the app.
5. Writes the kotlinx.android.synthetic accessors of the layouts (synthetic_accessors).
6. Copies src/main/java without the files named in tools/excluded.txt to target/src-main.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "syritra.qukeduo.app"
# The packages that the code takes R from, besides the app's own.
MODULE_PACKAGES = [
    "com.example.vodplayer",
    "com.syritra.inc.qkd.native_app_bridging",
    "com.syritra.qkd.biz.mylesson",
    "com.syritra.qukeduo.basebusiness",
    "com.syritra.qukeduo.biz.flutter",
    "com.syritra.qukeduo.biz.personal",
    "com.syritra.qukeduo.biz.vod",
    "com.syritra.qukeduo.core",
    "com.syritra.qukeduo.downloader",
    "com.syritra.qukeduo.homepage",
    "com.syritra.qukeduo.live.broadcast",
    "com.syritra.qukeduo.login",
    "com.syritra.qukeduo.picture",
    "com.syritra.qukeduo.player.live",
    "com.syritra.qukeduo.player.playback",
    "com.syritra.qukeduo.share",
    "com.syritra.qukeduo.update",
    "dev.zalvilin.app.tool.qkd.file.preview",
    "org.litepal",
    "com.shuyu.gsyvideoplayer",
]


def newer(src, dst):
    return not os.path.exists(dst) or os.path.getmtime(src) > os.path.getmtime(dst)


def unpack_aars():
    aars = os.path.join(T, "aars")
    out = os.path.join(T, "aar-unpacked")
    classes = os.path.join(T, "aar-classes")
    os.makedirs(out, exist_ok=True)
    os.makedirs(classes, exist_ok=True)
    stamp = os.path.join(T, "aar-classes-jetified.stamp")
    names = sorted(f for f in os.listdir(aars) if f.endswith(".aar")) if os.path.isdir(aars) else []
    changed = False
    for name in names:
        src = os.path.join(aars, name)
        dst = os.path.join(out, name[:-4])
        if newer(src, dst):
            shutil.rmtree(dst, ignore_errors=True)
            with zipfile.ZipFile(src) as z:
                z.extractall(dst)
            fix_resources(os.path.join(dst, "res"))
            changed = True
    if changed or not os.path.exists(stamp):
        shutil.rmtree(classes, ignore_errors=True)
        os.makedirs(classes)
        for name in names:
            dst = os.path.join(out, name[:-4])
            jars = [os.path.join(dst, "classes.jar")]
            libs = os.path.join(dst, "libs")
            if os.path.isdir(libs):
                jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
            for jar in jars:
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        for member in z.namelist():
                            if not member.endswith("/") and member != "META-INF/MANIFEST.MF":
                                target = os.path.join(classes, member)
                                if not os.path.exists(target):
                                    z.extract(member, classes)
                                    if member.endswith(".class"):
                                        jetify(target)
        open(stamp, "w").close()
    return [os.path.join(out, n[:-4]) for n in names]


# Some AARs (SmartRefreshLayout 2.x, ARouter, RxBinding...) are built against the old support
# library, which Android builds map to androidx ("jetifier"). The same is done here by rewriting the
# class names in the constant pool of their class files.
SUPPORT_TO_ANDROIDX = {
    "v4/app/Fragment": "androidx/fragment/app/Fragment",
    "v4/app/FragmentManager": "androidx/fragment/app/FragmentManager",
    "v4/app/FragmentActivity": "androidx/fragment/app/FragmentActivity",
    "v4/app/ActivityCompat": "androidx/core/app/ActivityCompat",
    "v4/app/ActivityOptionsCompat": "androidx/core/app/ActivityOptionsCompat",
    "v4/content/ContextCompat": "androidx/core/content/ContextCompat",
    "v4/view/NestedScrollingChild": "androidx/core/view/NestedScrollingChild",
    "v4/view/NestedScrollingChildHelper": "androidx/core/view/NestedScrollingChildHelper",
    "v4/view/NestedScrollingParent": "androidx/core/view/NestedScrollingParent",
    "v4/view/NestedScrollingParentHelper": "androidx/core/view/NestedScrollingParentHelper",
    "v4/view/ScrollingView": "androidx/core/view/ScrollingView",
    "v4/view/ViewCompat": "androidx/core/view/ViewCompat",
    "v4/view/ViewPager": "androidx/viewpager/widget/ViewPager",
    "v4/widget/NestedScrollView": "androidx/core/widget/NestedScrollView",
    "v7/widget/RecyclerView": "androidx/recyclerview/widget/RecyclerView",
    "design/widget/AppBarLayout": "com/google/android/material/appbar/AppBarLayout",
    "design/widget/CoordinatorLayout": "androidx/coordinatorlayout/widget/CoordinatorLayout",
}
SUPPORT_NAME = re.compile(r"android/support/(annotation/(?=\w)|%s(?=[$;<]|$))"
                          % "|".join(sorted(map(re.escape, SUPPORT_TO_ANDROIDX), key=len, reverse=True)))
# Bytes per constant-pool entry after its tag (Utf8 entries carry their own length).
CP_SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def jetify(path):
    with open(path, "rb") as fh:
        data = fh.read()
    if b"android/support/" not in data:
        return
    out = bytearray(data[:10])
    count, i, index = int.from_bytes(data[8:10], "big"), 10, 1
    while index < count:
        tag = data[i]
        if tag == 1:
            length = int.from_bytes(data[i + 1:i + 3], "big")
            text = data[i + 3:i + 3 + length].decode("latin-1")
            text = SUPPORT_NAME.sub(lambda m: "androidx/annotation/" if m.group(1) == "annotation/"
                                    else SUPPORT_TO_ANDROIDX[m.group(1)], text)
            raw = text.encode("latin-1")
            out += bytes([1]) + len(raw).to_bytes(2, "big") + raw
            i += 3 + length
        else:
            out += data[i:i + 1 + CP_SIZES[tag]]
            i += 1 + CP_SIZES[tag]
        index += 2 if tag in (5, 6) else 1
    out += data[i:]
    with open(path, "wb") as fh:
        fh.write(out)


def fix_resources(res):
    if not os.path.isdir(res):
        return
    for folder, _, files in os.walk(res):
        for f in files:
            if not f.endswith(".xml"):
                continue
            path = os.path.join(folder, f)
            with open(path, encoding="utf-8") as fh:
                text = fh.read()
            new = text
            if os.path.basename(folder).startswith("values"):
                new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
                new = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', new)

                def strip_format(m):
                    s = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", m.group(0))
                    return re.sub(r'<attr format="[^"]*"\s+(name="android:[^"]+")', r"<attr \1", s)
                new = re.sub(r"<declare-styleable.*?</declare-styleable>", strip_format, new, flags=re.S)
            if os.path.basename(folder).startswith("layout"):
                new = re.sub(r'"@id/', '"@+id/', new)
            if new != text:
                with open(path, "w", encoding="utf-8") as fh:
                    fh.write(new)


def library_packages(unpacked):
    packages = []
    for d in unpacked:
        manifest = os.path.join(d, "AndroidManifest.xml")
        if os.path.isdir(os.path.join(d, "res")) and os.path.exists(manifest):
            with open(manifest, encoding="utf-8") as fh:
                m = re.search(r'package="([^"]+)"', fh.read())
            if m:
                packages.append(m.group(1))
    return packages


def run_aapt(unpacked):
    manifest = os.path.join(ROOT, "src/main/AndroidManifest.xml")
    rdir = os.path.join(T, "generated-sources/r")
    apk = os.path.join(T, "resources.ap_")
    inputs = [manifest]
    res_dirs = [os.path.join(ROOT, "src/main/res")]
    res_dirs += [os.path.join(d, "res") for d in unpacked if os.path.isdir(os.path.join(d, "res"))]
    for r in res_dirs:
        for folder, _, files in os.walk(r):
            inputs += [os.path.join(folder, f) for f in files]
    stamp = os.path.join(rdir, ".stamp")
    if os.path.exists(stamp) and os.path.exists(apk):
        t = os.path.getmtime(stamp)
        if all(os.path.getmtime(i) <= t for i in inputs) and os.path.getmtime(__file__) <= t:
            return manifest, apk
    shutil.rmtree(rdir, ignore_errors=True)
    os.makedirs(rdir)
    extra = [p for p in MODULE_PACKAGES + library_packages(unpacked) if p != APP_PACKAGE]
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", manifest, "-I", FRAMEWORK, "-J", rdir, "-F", apk,
           "--extra-packages", ":".join(dict.fromkeys(extra))]
    for r in res_dirs:
        cmd += ["-S", r]
    assets = os.path.join(ROOT, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    p = subprocess.run(cmd, capture_output=True, text=True)
    if p.returncode != 0:
        sys.stderr.write(p.stdout + p.stderr)
        sys.exit("aapt failed")
    open(stamp, "w").close()
    return manifest, apk


VIEW_PACKAGES = {"View": "android.view", "ViewStub": "android.view", "SurfaceView": "android.view",
                 "TextureView": "android.view", "WebView": "android.webkit"}


def left_out(cls):
    """A view class of the project's own that tools/excluded.txt keeps out of the build."""
    rel = cls.replace(".", "/")
    src = os.path.join(ROOT, "src/main/java")
    built = os.path.join(T, "src-main")
    return any(os.path.exists(os.path.join(src, rel + ext)) and not os.path.exists(os.path.join(built, rel + ext))
               for ext in (".kt", ".java"))


def synthetic_accessors():
    """kotlinx.android.synthetic accessors made from the layouts: the served compiler plugin of
    kotlin-android-extensions refuses to run on this compiler (1.9 reports it removed; 1.7.22 does
    not load into it), so this writes the same extension properties as sources."""
    out = os.path.join(T, "generated-sources/synthetic")
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    layouts = os.path.join(ROOT, "src/main/res/layout")
    if not os.path.isdir(layouts):
        return
    r = APP_PACKAGE + ".R.id."
    for f in sorted(os.listdir(layouts)):
        if not f.endswith(".xml"):
            continue
        name = f[:-4]
        with open(os.path.join(layouts, f), encoding="utf-8") as fh:
            xml = fh.read()
        views = []
        for m in re.finditer(r"<([A-Za-z_][\w.]*)\b([^>]*)>", xml):
            tag, attrs = m.group(1), m.group(2)
            i = re.search(r'android:id="@\+?id/([\w]+)"', attrs)
            if not i or tag in ("fragment", "merge", "requestFocus"):
                continue
            if tag == "view":
                c = re.search(r'class="([\w.$]+)"', attrs)
                tag = c.group(1) if c else "View"
            if tag == "include":
                tag = "View"
            cls = tag if "." in tag else "%s.%s" % (VIEW_PACKAGES.get(tag, "android.widget"), tag)
            if left_out(cls):
                continue
            views.append((i.group(1), cls))
        lines = ["@file:Suppress(\"unused\")", "package kotlinx.android.synthetic.main.%s" % name, ""]
        vlines = ["@file:Suppress(\"unused\")", "package kotlinx.android.synthetic.main.%s.view" % name, ""]
        seen = set()
        for vid, cls in views:
            if vid in seen:
                continue
            seen.add(vid)
            lines += [
                "inline val android.app.Activity.%s: %s get() = findViewById(%s%s)" % (vid, cls, r, vid),
                "inline val android.app.Dialog.%s: %s get() = findViewById(%s%s)" % (vid, cls, r, vid),
                "inline val androidx.fragment.app.Fragment.%s: %s get() = view!!.findViewById(%s%s)" % (vid, cls, r, vid),
                "inline val kotlinx.android.extensions.LayoutContainer.%s: %s get() = containerView!!.findViewById(%s%s)" % (vid, cls, r, vid),
            ]
            vlines.append("inline val android.view.View.%s: %s get() = findViewById(%s%s)" % (vid, cls, r, vid))
        d = os.path.join(out, "kotlinx/android/synthetic/main", name)
        os.makedirs(os.path.join(d, "view"), exist_ok=True)
        with open(os.path.join(d, "Synthetic.kt"), "w") as fh:
            fh.write("\n".join(lines) + "\n")
        with open(os.path.join(d, "view", "Synthetic.kt"), "w") as fh:
            fh.write("\n".join(vlines) + "\n")


def write_test_config(manifest, apk):
    d = os.path.join(T, "robolectric-config/com/android/tools")
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, "test_config.properties"), "w") as fh:
        fh.write("android_merged_manifest=%s\n" % manifest)
        fh.write("android_resource_apk=%s\n" % apk)
        fh.write("android_custom_package=%s\n" % APP_PACKAGE)
        assets = os.path.join(ROOT, "src/main/assets")
        if os.path.isdir(assets):
            fh.write("android_merged_assets=%s\n" % assets)


def excluded():
    names = set()
    path = os.path.join(ROOT, "tools/excluded.txt")
    if os.path.exists(path):
        with open(path, encoding="utf-8") as fh:
            for line in fh:
                line = line.split("#", 1)[0].strip()
                if line:
                    names.add(line.split()[0])
    return names


def copy_sources():
    src = os.path.join(ROOT, "src/main/java")
    dst = os.path.join(T, "src-main")
    skip = excluded()
    wanted = set()
    for folder, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(folder, f), src)
            if rel in skip or any(rel.startswith(s.rstrip("/") + "/") for s in skip if s.endswith("/")):
                continue
            wanted.add(rel)
            s = os.path.join(src, rel)
            d = os.path.join(dst, rel)
            if newer(s, d) or os.path.getsize(s) != os.path.getsize(d):
                os.makedirs(os.path.dirname(d), exist_ok=True)
                shutil.copy2(s, d)
    if os.path.isdir(dst):
        for folder, _, files in os.walk(dst):
            for f in files:
                rel = os.path.relpath(os.path.join(folder, f), dst)
                if rel not in wanted:
                    os.remove(os.path.join(dst, rel))


def main():
    unpacked = unpack_aars()
    manifest, apk = run_aapt(unpacked)
    write_test_config(manifest, apk)
    copy_sources()
    synthetic_accessors()


if __name__ == "__main__":
    main()
