#!/usr/bin/env python3
"""Show what the left-out files still lack: compile once with every file of
build/excluded-sources.txt put back (mode 'java': the .java ones only, as Kotlin errors would stop
javac; mode 'all': .kt too, which shows the Kotlin errors), with javac told to report all phases,
then restore the list and pom.xml.  Prints 'file:line message | symbol/location', filtered by an
optional regex.  Usage: python3 build/errmap.py java|all [REGEX]"""
import re, shutil, subprocess, sys, os
os.chdir(subprocess.check_output(['git', 'rev-parse', '--show-toplevel'], text=True).strip())
mode = sys.argv[1] if len(sys.argv) > 1 else 'java'
filt = re.compile(sys.argv[2] if len(sys.argv) > 2 else '.')
EX = 'build/excluded-sources.txt'
keep = open(EX).read(); pom = open('pom.xml').read()
try:
    open(EX, 'w').write(''.join(l + '\n' for l in keep.split() if mode == 'java' and not l.endswith('.java')))
    open('pom.xml', 'w').write(pom.replace('<arg>100000</arg>', '<arg>100000</arg><arg>-XDshould-stop.ifError=FLOW</arg>'))
    out = subprocess.run(['mvn', '-B', '-o', '-q', 'compile'], capture_output=True, text=True).stdout.splitlines()
finally:
    open(EX, 'w').write(keep); open('pom.xml', 'w').write(pom)
for j, l in enumerate(out):
    if 'Failed to execute goal' in l: out = out[j:]; break
seen = set()
for i, l in enumerate(out):
    m = re.search(r'(?:src-main|src/main/java|stubs/android)/(\S+?):\[?(\d+)', l)
    if not m or 'ERROR' not in l: continue
    extra = []
    for k in out[i + 1:i + 4]:
        if re.match(r'\[ERROR\]\s+(symbol|location|required|found)', k): extra.append(k[7:].strip())
        else: break
    s = m.group(1) + ':' + m.group(2) + ' ' + re.sub(r'.*\.(java|kt):\[?[\d,:]+\]? ?', '', l) + ' | ' + ' ; '.join(extra)
    if s not in seen and filt.search(s): seen.add(s); print(s)
