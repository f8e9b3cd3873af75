#!/usr/bin/env python3
"""Refreshes tools/excluded.txt: takes out the lines it wrote before, compiles, and adds every file
under src/main/java (or test under src/test/kotlin) that fails (with its first error as the reason), again and again until the
rest compiles, so that what then fails through a dropped file is dropped too.
The hand-written sections of the list (older copies, folders not yet in the build) are kept as they are.
Usage: python3 tools/refresh-excludes.py   (from the project root; runs `mvn -o test-compile`)
"""
import os
import re
import subprocess
import sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
LIST = os.path.join(ROOT, "tools/excluded.txt")
HEADER = "## Not compiling yet (written by tools/refresh-excludes.py)"
KOTLIN = re.compile(r"^\[ERROR\] (/\S+?): \((\d+), (\d+)\) (.*)$")
JAVA = re.compile(r"^\[ERROR\] (/\S+?\.(?:java|kt)):\[(\d+),(\d+)\] (.*)$")
ANSI = re.compile(r"\x1b\[[0-9;]*m")
SRC = os.path.join(ROOT, "target/src-main") + os.sep
TEST = os.path.join(ROOT, "target/src-test") + os.sep


def read():
    with open(LIST, encoding="utf-8") as fh:
        text = fh.read()
    return text.split("\n" + HEADER + "\n")[0].rstrip("\n") + "\n"


def compile_errors():
    env = dict(os.environ, MAVEN_OPTS=os.environ.get("MAVEN_OPTS", "-Xmx4g"))
    p = subprocess.run(["mvn", "-B", "-q", "-o", "test-compile"], cwd=ROOT, env=env,
                       capture_output=True, text=True)
    failing, other = {}, []
    for line in (p.stdout + p.stderr).splitlines():
        line = ANSI.sub("", line)
        m = KOTLIN.match(line) or JAVA.match(line)
        if not m:
            continue
        path = m.group(1)
        if path.startswith(SRC):
            failing.setdefault(path[len(SRC):], m.group(4).strip())
        elif path.startswith(TEST):
            failing.setdefault("src/test/kotlin/" + path[len(TEST):], m.group(4).strip())
        else:
            other.append(line)
    if p.returncode != 0 and not failing:
        sys.stderr.write(p.stdout[-4000:] + p.stderr[-4000:])
        sys.exit("the build fails outside src/main/java; fix that first")
    if other:
        sys.stderr.write("\n".join(other[:40]) + "\n")
        sys.exit("errors outside src/main/java (stubs/, generated sources); fix them first")
    return failing


def main():
    base = read()
    dropped = {}
    while True:
        with open(LIST, "w", encoding="utf-8") as fh:
            fh.write(base)
            if dropped:
                fh.write("\n" + HEADER + "\n")
                for path in sorted(dropped):
                    fh.write("%s\t# does not compile yet: %s\n" % (path, dropped[path][:160]))
        failing = compile_errors()
        if not failing:
            break
        print("dropping %d file(s)" % len(failing))
        dropped.update(failing)
    print("compiles; %d file(s) on the not-yet list" % len(dropped))


if __name__ == "__main__":
    main()
