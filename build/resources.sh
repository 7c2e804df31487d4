#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that the dependency plugin copied
# to target/aars, puts their classes into target/classes (Maven puts no AAR on a class path) and
# runs Debian's aapt over the app's and the libraries' resources. It writes R.java for this
# package and for every library package that has resources, the resource APK that Robolectric
# reads in its binary resource mode, and the test config that points Robolectric at them.
# The assets are the app's and those of the jars in target/jar-assets.
# An argument names another output folder in place of target (same layout).
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
out=$(realpath -m "${1:-$t}")
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res=()
pkgs=()
for aar in "$t"/aars/*.aar; do
  d="$t/aar/$(basename "$aar" .aar)"
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  fi
  if [ ! -e "$out/classes/.aar-$(basename "$aar" .aar)" ]; then
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out/classes"; fi
    done
    touch "$out/classes/.aar-$(basename "$aar" .aar)"
  fi
  if [ -s "$d/R.txt" ] && [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
rm -rf "$out/assets" && mkdir -p "$out/assets"
if [ -d "$t/jar-assets/assets" ]; then cp -r "$t/jar-assets/assets/." "$out/assets/"; fi
cp -r src/main/assets/. "$out/assets/"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A "$out/assets" \
  -I "$framework" -J "$out/generated-sources/r" --extra-packages "$extra" \
  -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$out/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.braberia.xposed.fakelocation
PROPS
