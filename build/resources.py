#!/usr/bin/env python3
"""Build step (generate-sources): writes the admitted source lists for kotlinc and javac."""
import os, sys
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
        (drop if line.startswith("!") else take).append(os.path.join(SRC, line.lstrip("!")))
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

def main():
    os.makedirs(os.path.join(OUT, "none"), exist_ok=True)
    files = admitted()
    with open(os.path.join(OUT, "kotlin-sources.txt"), "w") as f:
        f.write("\n".join(files) + "\n")
    with open(os.path.join(OUT, "java-sources.txt"), "w") as f:
        f.write("\n".join([x for x in files if x.endswith(".java")] + generated_r()) + "\n")
    # kotlin-maven-plugin compiles only when a source folder holds a .kt file; the sources are in the list
    os.makedirs(os.path.join(ROOT, "target/generated-sources/r"), exist_ok=True)
    with open(os.path.join(ROOT, "target/generated-sources/r/admitted.kt"), "w") as f:
        f.write("// the admitted sources are passed to kotlinc in target/admitted/kotlin-sources.txt\n")

main()
