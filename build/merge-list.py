#!/usr/bin/env python3
"""git merge driver for the build/not-yet lists: a line stays only while both sides keep it
(the lists only shrink); lines that either side added since the base are kept.
Usage (set up by `git config merge.notyet.driver "python3 build/merge-list.py %O %A %B"`)."""
import sys

base, ours, theirs = ([l for l in open(p, encoding='utf-8').read().splitlines() if l.strip()] for p in sys.argv[1:4])
b, o, t = set(base), set(ours), set(theirs)
keep = (o & t) | (o - b) | (t - b)
with open(sys.argv[2], 'w', encoding='utf-8') as f:
    f.writelines(l + '\n' for l in dict.fromkeys(ours + theirs) if l in keep)
