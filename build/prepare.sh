#!/usr/bin/env bash
# Runs at generate-sources (pom.xml): unpacks the AAR dependencies that maven-dependency-plugin copied to
# target/aar (classes into target/classes, test-only ones into target/test-classes), then runs aapt over the
# manifest, src/main/res, the AARs' res and src/main/assets: R classes for every package the code imports,
# and target/res.ap_, which Robolectric reads through com/android/tools/test_config.properties.
# aapt2 (from Debian's aapt package): aapt 1 refuses any type but attr at type id 0x01, where the code's
# numeric anim ids sit.
set -euo pipefail
aapt=${1:-aapt2}
framework=${2:-/usr/share/android-framework-res/framework-res.apk}
root=$(cd "$(dirname "$0")/.." && pwd)
t=$root/target
mkdir -p "$t/classes" "$t/test-classes" "$t/aar/x" "$t/generated-sources/r"

# the packages whose R the code imports, beside com.lordalio
packages="com.ixneren.gluepudding com.ixneren.gluepudding.ad.ad_gdt_lib com.ixneren.gluepudding.ad.ad_zhitou_lib com.lordalio.module.read com.lordalio.content com.tellatix.videoad.mylibrary com.example.unitad_lib com.lantarel.ad_ytad_lib cn.leancloud com.qq.e com.umeng.airec"
overlays=()
for aar in "$t"/aar/all/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  x=$t/aar/x/$name
  if [ -f "$t/aar/main/$name.aar" ]; then dest=$t/classes; else dest=$t/test-classes; fi
  if [ ! -f "$x/.done" ] || [ "$aar" -nt "$x/.done" ] || [ ! -f "$dest/.aar-$name" ]; then
    rm -rf "$x"; mkdir -p "$x"
    unzip -qo "$aar" -d "$x"
    for jar in "$x/classes.jar" "$x"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
    touch "$x/.done" "$dest/.aar-$name"
  fi
  [ "$dest" = "$t/classes" ] || continue
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    [ -f "$x/res.zip" ] || "$aapt" compile --dir "$x/res" -o "$x/res.zip"
    overlays+=(-R "$x/res.zip")
  fi
  if [ -s "$x/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages $pkg"
  fi
done

gen=$t/aapt-gen
rm -rf "$gen"; mkdir -p "$gen"
"$aapt" compile --dir "$root/src/main/res" -o "$t/res.zip"
# the AARs' res first, as overlays, so that the app's own res wins
args=(link --auto-add-overlay -I "$framework" --manifest "$root/src/main/AndroidManifest.xml"
      "${overlays[@]}" -R "$t/res.zip" --java "$gen" -o "$t/res.ap_"
      --extra-packages "$(echo $packages | tr ' ' ':')")
[ -d "$root/src/main/assets" ] && args+=(-A "$root/src/main/assets")
"$aapt" "${args[@]}"

# copy an R only when it changed, so that an unchanged R does not make the build recompile everything
(cd "$gen" && find . -name R.java) | while read -r f; do
  mkdir -p "$t/generated-sources/r/$(dirname "$f")"
  cmp -s "$gen/$f" "$t/generated-sources/r/$f" || cp "$gen/$f" "$t/generated-sources/r/$f"
done

mkdir -p "$t/test-classes/com/android/tools"
echo "android_resource_apk=$t/res.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
