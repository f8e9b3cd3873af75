#!/usr/bin/env python3
"""Makes the served kotlin-android-extensions compiler plugin loadable by kotlin-maven-plugin.

The plugin jar is built for kotlin-compiler-embeddable, whose IntelliJ classes live under
org.jetbrains.kotlin.com.intellij; kotlin-maven-plugin runs kotlin-compiler, where they are
com.intellij. This rewrites that prefix in the constant pool of every class of the jar.
Usage: unshade.py <in.jar> <out.jar>
"""
import struct
import sys
import zipfile

OLD = (b"org/jetbrains/kotlin/com/intellij/", b"org.jetbrains.kotlin.com.intellij.")
NEW = (b"com/intellij/", b"com.intellij.")
# constant pool tag -> size of its body, for the tags that are not UTF8
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def rewrite(data):
    count = struct.unpack(">H", data[8:10])[0]
    out = [data[:10]]
    i = 10
    index = 1
    while index < count:
        tag = data[i]
        if tag == 1:
            length = struct.unpack(">H", data[i + 1:i + 3])[0]
            text = data[i + 3:i + 3 + length]
            for old, new in zip(OLD, NEW):
                text = text.replace(old, new)
            out.append(bytes([1]) + struct.pack(">H", len(text)) + text)
            i += 3 + length
        else:
            size = SIZES[tag]
            out.append(data[i:i + 1 + size])
            i += 1 + size
            if tag in (5, 6):
                index += 1
        index += 1
    out.append(data[i:])
    return b"".join(out)


def main(src, dst):
    with zipfile.ZipFile(src) as zin, zipfile.ZipFile(dst, "w", zipfile.ZIP_DEFLATED) as zout:
        for item in zin.infolist():
            data = zin.read(item.filename)
            if item.filename.endswith(".class"):
                data = rewrite(data)
            zout.writestr(item, data)


if __name__ == "__main__":
    main(sys.argv[1], sys.argv[2])
