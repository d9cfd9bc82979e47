#!/usr/bin/env python3
"""Runs in Maven's generate-sources phase (see pom.xml).

1. Copies every file of src/main/java that no list in build/not-yet/ or build/left-out.txt
   names into target/gen/java, the source root that Kotlin and javac compile.
2. Unpacks the AARs that Maven copied into target/aars: their classes go into target/classes
   (on the compile and test class paths), their res/ folders and packages are collected.
3. Runs Debian's aapt on src/main/AndroidManifest.xml, src/main/res (and src/main/assets) and the AARs' res/,
   making R for the app, for each package whose R the sources import and for each AAR package,
   and the resource package that Robolectric loads.
4. Writes com/android/tools/test_config.properties, which tells Robolectric where they are.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
SRC = 'src/main/java'
# Packages whose R the sources import, besides the app's own.
R_PACKAGES = ['com.valvolin.common', 'com.valvolin.txsdk', 'cn.udesk',
              'com.github.mikephil.charting', 'com.valvolin.xbstatistic', 'com.tencent.tcaptcha']
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def left_out():
    paths = set()
    for name in glob.glob(os.path.join(ROOT, 'build/not-yet/*.txt')) + [os.path.join(ROOT, 'build/left-out.txt')]:
        if os.path.exists(name):
            for line in open(name, encoding='utf-8'):
                line = line.split('#', 1)[0].strip()
                if line:
                    paths.add(line)
    return paths


def copy_sources():
    out = os.path.join(TARGET, 'gen/java')
    shutil.rmtree(out, ignore_errors=True)
    skip = left_out()
    count = 0
    for dirpath, _, names in os.walk(os.path.join(ROOT, SRC)):
        for name in names:
            path = os.path.relpath(os.path.join(dirpath, name), ROOT)
            if path in skip or not name.endswith(('.kt', '.java')):
                continue
            dest = os.path.join(out, os.path.relpath(path, SRC))
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            shutil.copy2(os.path.join(ROOT, path), dest)
            count += 1
    print(f'prepare: {count} source files in the build, {len(skip)} left out')


def unpack_aars():
    classes = os.path.join(TARGET, 'classes')
    os.makedirs(classes, exist_ok=True)
    res_dirs, packages = [], []
    for aar in sorted(glob.glob(os.path.join(TARGET, 'aars/*.aar'))):
        dest = os.path.join(TARGET, 'aar', os.path.basename(aar)[:-4])
        if not os.path.isdir(dest):
            with zipfile.ZipFile(aar) as z:
                z.extractall(dest)
            jars = [os.path.join(dest, 'classes.jar')] + glob.glob(os.path.join(dest, 'libs/*.jar'))
            for jar in jars:
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        for entry in z.namelist():
                            if not entry.startswith('META-INF/') or entry.startswith('META-INF/services/') or entry.endswith('.kotlin_module'):
                                z.extract(entry, classes)
        res = os.path.join(dest, 'res')
        if os.path.isdir(res) and os.listdir(res):
            res_dirs.append(res)
            manifest = open(os.path.join(dest, 'AndroidManifest.xml'), encoding='utf-8').read()
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
    return res_dirs, packages


def run_aapt(res_dirs, packages):
    r_out = os.path.join(TARGET, 'gen/r')
    shutil.rmtree(r_out, ignore_errors=True)
    os.makedirs(r_out)
    apk = os.path.join(TARGET, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(ROOT, 'src/main/AndroidManifest.xml'),
           '-S', os.path.join(ROOT, 'src/main/res')]
    for res in res_dirs:
        cmd += ['-S', res]
    if os.path.isdir(os.path.join(ROOT, 'src/main/assets')):
        cmd += ['-A', os.path.join(ROOT, 'src/main/assets')]
    extra = [p for p in R_PACKAGES + packages if p != 'com.valvolin.fq']
    cmd += ['-I', FRAMEWORK, '-J', r_out, '--extra-packages', ':'.join(dict.fromkeys(extra)), '-F', apk]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit('prepare: aapt failed')
    return apk


def write_test_config(apk):
    path = os.path.join(TARGET, 'classes/com/android/tools/test_config.properties')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w') as f:
        f.write(f'android_merged_manifest={os.path.join(ROOT, "src/main/AndroidManifest.xml")}\n')
        f.write(f'android_resource_apk={apk}\n')
        f.write('android_custom_package=com.valvolin.fq\n')


if __name__ == '__main__':
    copy_sources()
    res_dirs, packages = unpack_aars()
    write_test_config(run_aapt(res_dirs, packages))
