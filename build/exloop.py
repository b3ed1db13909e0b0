#!/usr/bin/env python3
"""Compile (mvn -o -q compile); every first-commit file that fails goes into
build/excluded-sources.txt; repeat until it compiles.  Exit 2 if a file that is NOT
in the first commit (new code, stubs) fails -- fix that by hand.
Options: --try  first drop from the list every file given on the command line
         (paths relative to src/main/java, or 'ALL' to try every excluded file)."""
import re, subprocess, sys, os
root = subprocess.check_output(['git', 'rev-parse', '--show-toplevel'], text=True).strip()
os.chdir(root)
EX = 'build/excluded-sources.txt'
first = subprocess.check_output(['git', 'rev-list', '--max-parents=0', 'HEAD'], text=True).split()[0]
orig = set(l[len('src/main/java/'):] for l in subprocess.check_output(
    ['git', 'ls-tree', '-r', '--name-only', first, 'src/main/java'], text=True).split())
def load(): return set(l.strip() for l in open(EX) if l.strip())
def save(s): open(EX, 'w').write(''.join(x + '\n' for x in sorted(s)))
args = sys.argv[1:]
orig |= set(l.strip() for l in open(EX) if l.strip())  # new files already left out may stay out
if args and args[0] == '--try':
    ex = load()
    if 'ALL' in args[1:]: ex = set()
    else: ex -= set(a.replace('src/main/java/', '') for a in args[1:])
    save(ex)
pat = re.compile(r'(?:target/src-main/|src/main/java/|stubs/android/|stubs/servers/)([\w/$.-]+\.(?:java|kt))')
rnd = 0
while True:
    rnd += 1
    p = subprocess.run(['mvn', '-o', '-q', 'compile'], capture_output=True, text=True)
    out = p.stdout + p.stderr
    errs = [l for l in out.splitlines() if 'ERROR' in l or l.startswith('e: ')]
    bad = set()
    for l in errs:
        m = pat.search(l)
        if m and ('target/src-main/' in l or 'src/main/java' in l or 'stubs/' in l):
            path = m.group(1)
            if 'stubs/' in l and 'target/src-main' not in l and 'src/main/java' not in l:
                path = 'STUB:' + path
            bad.add(path)
    if p.returncode == 0 and not bad:
        print(f'green after {rnd} round(s); excluded now {len(load())}')
        sys.exit(0)
    new = sorted(b for b in bad if b not in orig)
    if new or not bad:
        print('\n'.join(l for l in errs if not bad or any(n.replace('STUB:', '') in l for n in new))[:20000])
        print('NEW/UNKNOWN FAILING FILES:', new or '(no file named; see above)')
        sys.exit(2)
    ex = load(); ex |= bad; save(ex)
    print(f'round {rnd}: excluded {len(bad)} more: ' + ' '.join(sorted(bad))[:3000])
