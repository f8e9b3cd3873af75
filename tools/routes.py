#!/usr/bin/env python3
"""Generates ARouter's route tables with arouter-compiler (process-classes phase).

Every compiled class that carries @Route (found in target/classes by the annotation's descriptor)
is handed to javac by name, with arouter-compiler as the annotation processor; javac writes the
ARouter$$Root/Group/Providers classes of module "app" and compiles them into target/classes.
Usage: routes.py <compile classpath>
"""
import glob
import os
import subprocess
import sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
CLASSES = os.path.join(ROOT, "target/classes")
MARK = b"Lcom/alibaba/android/arouter/facade/annotation/Route;"


def route_classes():
    names = []
    for path in glob.glob(os.path.join(CLASSES, "**/*.class"), recursive=True):
        with open(path, "rb") as fh:
            if MARK in fh.read():
                rel = os.path.relpath(path, CLASSES)[:-len(".class")]
                if "$" not in os.path.basename(rel):
                    names.append(rel.replace(os.sep, "."))
    return sorted(names)


def main(classpath):
    names = route_classes()
    if not names:
        return
    processor = os.pathsep.join(glob.glob(os.path.join(ROOT, "target/arouter-processor/*.jar")))
    out = os.path.join(ROOT, "target/generated-sources/arouter")
    os.makedirs(out, exist_ok=True)
    cmd = ["javac", "-nowarn", "-processorpath", processor, "-AAROUTER_MODULE_NAME=app",
           "-cp", CLASSES + os.pathsep + classpath, "-d", CLASSES, "-s", out] + names
    sys.exit(subprocess.run(cmd).returncode)


if __name__ == "__main__":
    main(sys.argv[1])
