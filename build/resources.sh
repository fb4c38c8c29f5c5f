#!/usr/bin/env bash
# The Android part of the Maven build (phase generate-sources): unpacks the libraries' aars,
# compiles and links every resource with Debian's aapt2 into target/app.ap_ (the package that
# Robolectric reads), writes the app's and the libraries' R classes, merges the manifests, and
# copies the sources less those in build/excluded-sources.txt into target/sources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(realpath --relative-to=. "${1:-target}")
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/flat $T/test-classes/com/android/tools

# Sources that are built: all of src/main/java but the excluded files.
rm -rf $T/sources
cp -rL src/main/java $T/sources
grep -v '^\s*\(#\|$\)' build/excluded-sources.txt | while read -r path _; do
  rm -f "$T/sources/$path"
done

# Libraries: classes onto the class path, resources compiled once.
overlays=()
IFS=: read -ra aars < $T/aars.txt || true  # the list has no trailing newline
for aar in "${aars[@]}"; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -f "$dir/.done" ]; then
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d $T/classes; fi
    for jar in "$dir"/libs/*.jar; do if [ -f "$jar" ]; then unzip -qo "$jar" -d $T/classes; fi; done
    if [ -d "$dir/res" ]; then aapt2 compile --dir "$dir/res" -o $T/flat/$name.zip; fi
    touch "$dir/.done"
  fi
  if [ -f $T/flat/$name.zip ]; then overlays+=(-R $T/flat/$name.zip); fi
done

# Test-only aars (Robolectric's androidx.test): classes onto the test class path.
IFS=: read -ra test_aars < $T/aars-test.txt || true
for aar in "${test_aars[@]}"; do
  case ":$(cat $T/aars.txt):" in *":$aar:"*) continue ;; esac
  unzip -qo "$aar" classes.jar -d $T/aar/test && unzip -qo $T/aar/test/classes.jar -d $T/test-classes
done

# The app's manifest with the libraries' components and permissions merged in.
python3 - "$T" <<'EOF'
import glob, re, sys, xml.etree.ElementTree as ET
target = sys.argv[1]
A = "{http://schemas.android.com/apk/res/android}"
ET.register_namespace("android", A[1:-1])
ET.register_namespace("tools", "http://schemas.android.com/tools")
app = ET.parse("src/main/AndroidManifest.xml")
root = app.getroot()
package = root.get("package")
application = root.find("application")
names = {(e.tag, e.get(A + "name")) for e in root.iter()}
for path in sorted(glob.glob(target + "/aar/*/AndroidManifest.xml")):
    text = open(path, encoding="utf-8").read().replace("${applicationId}", package)
    lib = ET.fromstring(text)
    for perm in lib.findall("uses-permission"):
        if ("uses-permission", perm.get(A + "name")) not in names:
            root.insert(0, perm); names.add(("uses-permission", perm.get(A + "name")))
    for part in lib.findall("application/*"):
        key = (part.tag, part.get(A + "name"))
        existing = [e for e in application if (e.tag, e.get(A + "name")) == key]
        if not existing:
            application.append(part); names.add(key)
        else:  # the same component declared twice (Firebase's discovery service): join its meta-data
            have = {m.get(A + "name") for m in existing[0]}
            existing[0].extend(m for m in part if m.get(A + "name") not in have)
app.write(target + "/AndroidManifest.xml", encoding="utf-8", xml_declaration=True)
EOF

# The app's resources last, so that they win over the libraries'.
aapt2 compile --dir src/main/res -o $T/flat/app.zip
aapt2 link -o $T/app.ap_ -I $FRAMEWORK --manifest $T/AndroidManifest.xml --auto-add-overlay \
  "${overlays[@]}" -R $T/flat/app.zip --java $T/sources --output-text-symbols $T/R.txt

# Each library's R class: the names in its R.txt, with the ids of the linked app.
python3 - "$T" <<'EOF'
import collections, glob, os, re, sys
target = sys.argv[1]
ids = {}
for line in open(target + "/R.txt"):
    kind, type_, name, value = line.rstrip("\n").split(" ", 3)
    ids[(type_, name)] = (kind, value)
packages = collections.defaultdict(set)
for path in glob.glob(target + "/aar/*/R.txt"):
    manifest = open(os.path.join(os.path.dirname(path), "AndroidManifest.xml"), encoding="utf-8").read()
    package = re.search(r'package="([^"]+)"', manifest).group(1)
    for line in open(path):
        parts = line.split(" ", 3)
        if len(parts) == 4 and (parts[1], parts[2]) in ids:
            packages[package].add((parts[1], parts[2]))
for package, entries in packages.items():
    if package == "com.obberen.app":
        continue
    types = collections.defaultdict(list)
    for type_, name in sorted(entries):
        kind, value = ids[(type_, name)]
        types[type_].append("    public static %s %s = %s;" % (kind, name, value.replace("{", "{ ").replace("}", " }") if kind == "int[]" else value))
    out = os.path.join(target, "sources", *package.split("."), "R.java")
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with open(out, "w") as f:
        f.write("package %s;\n\npublic final class R {\n" % package)
        for type_, fields in types.items():
            f.write("  public static final class %s {\n%s\n  }\n" % (type_, "\n".join(fields)))
        f.write("}\n")
EOF

# Where Robolectric finds the linked resources and the merged manifest.
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/$T/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=com.obberen.app
EOF
