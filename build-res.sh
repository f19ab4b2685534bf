#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks each AAR that Maven copied, puts its classes into
# the build output, and with Debian's aapt makes R.java for the app and for each library, and the
# resources apk that Robolectric loads, over src/main/res and the res/ of the AARs.
set -euo pipefail
aar=$1 classes=$2 out=$3 android_jar=$4
cd "$(dirname "$0")"
mkdir -p "$classes" "$out/generated-sources/r" "$out/res"
pkgs=()
for f in "$aar"/*.aar; do
  d=${f%.aar}; rm -rf "$d"; mkdir -p "$d"
  unzip -q -o "$f" -d "$d" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml 2>/dev/null || true
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$classes" -x 'META-INF/*' 2>/dev/null || true; fi
  done
  # Debian's aapt knows no <id> tag: it takes the older <item type="id"> form.
  if [ -d "$d/res/values" ]; then sed -i 's#<id name="\([^"]*\)" */>#<item type="id" name="\1"/>#g' "$d"/res/values/*.xml; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ]; then pkgs+=("$p"); fi
done
# material's time-picker layouts want constraintlayout 2.x, and this aapt takes no item value split
# over lines: those layouts are left out (no screen here has a time picker) and the values joined.
m="$aar/material/res"
rm -f "$m"/layout*/material_timepicker*.xml "$m"/layout*/material_clock_period_toggle*.xml \
  "$m"/layout*/material_textinput_timepicker*.xml
perl -0pi -e 's#>\s*\n\s*([@?][\w/.:]+)\s*\n\s*</item>#>$1</item>#g' "$m"/values/values.xml
res=(-S src/main/res)
for d in "$aar"/*/res; do res+=(-S "$d"); done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets -I "$android_jar" \
  --extra-packages "$extra" -J "$out/generated-sources/r" -F "$out/res/resources.ap_"
cp src/main/AndroidManifest.xml "$out/res/AndroidManifest.xml"
