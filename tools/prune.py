#!/usr/bin/env python3
"""Dev-time helper: compiles, and adds every source file that fails to compile to the list of its
part in tools/excluded/ (tools/parts.txt maps folders to parts), until the build compiles.
Usage, from the project root: python3 tools/prune.py"""
import os, re, shutil, subprocess, sys
parts = dict(l.split() for l in open('tools/parts.txt') if l.strip() and not l.startswith('#'))
pat = re.compile(r'^\[ERROR\] (?:file://)?/[^ ]*?/target/app-src/([^:\s]+\.(?:kt|java))')
for rnd in range(80):
    shutil.rmtree('target/classes', ignore_errors=True)   # no class of a file left out may linger
    r = subprocess.run(['mvn', '-o', '-B', 'compile'], capture_output=True, text=True)
    out = r.stdout + r.stderr
    open('target/prune-last.log', 'w').write(out)
    if 'BUILD SUCCESS' in out:
        print('compiles'); sys.exit(0)
    bad = sorted({m.group(1) for l in out.splitlines() for m in [pat.match(l)] if m})
    if not bad:
        print(out[-4000:]); sys.exit(1)
    for b in bad:
        with open(f'tools/excluded/{parts.get(os.path.dirname(b), "P01")}.txt', 'a') as f:
            f.write(b + '\n')
    print(f'round {rnd}: {len(bad)} files left out: {" ".join(bad[:10])}', flush=True)
