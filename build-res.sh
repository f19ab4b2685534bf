#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks each AAR that Maven copied, puts its classes into
# the build output, and with Debian's aapt makes R.java for the app and for each library, and the
# resources apk that Robolectric loads, over src/main/res and the res/ of the AARs listed here.
set -euo pipefail
aar=$1 classes=$2 out=$3 android_jar=$4
cd "$(dirname "$0")"
libs="appcompat appcompat-resources core qmui recyclerview constraintlayout fragment activity coordinatorlayout glide"
mkdir -p "$classes" "$out/generated-sources/r" "$out/res"
pkgs=()
for f in "$aar"/*.aar; do
  d=${f%.aar}; rm -rf "$d"; mkdir -p "$d"
  unzip -q -o "$f" -d "$d" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml 2>/dev/null || true
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$classes" -x 'META-INF/*'
  done
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
res=(-S src/main/res)
for l in $libs; do [ -d "$aar/$l/res" ] && res+=(-S "$aar/$l/res"); done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets -I "$android_jar" \
  --extra-packages "$extra" -J "$out/generated-sources/r" -F "$out/res/resources.ap_"
cp src/main/AndroidManifest.xml "$out/res/AndroidManifest.xml"
