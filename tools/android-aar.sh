#!/usr/bin/env bash
# AARs + Android resources for a plain Maven build (no Android Gradle Plugin, no Android SDK), run by maven-antrun-plugin
# in generate-sources after dependency:copy-dependencies copied every AAR to $T/aar-files/{main,test}.
# Env: JAVA_HOME, T (target dir), RELEASE, ANDROID_ALL_JAR, EXTRA_R_PACKAGES (colon list, may be empty),
#      STABLE_R (space list of checked-in R.java files whose ids the table must keep; compiled as they are)
set -euo pipefail
cd "$(dirname "$0")/.."
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt2 > /dev/null && [ -f $FW ] || { echo "needs: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$ANDROID_ALL_JAR" ] || { echo "missing $ANDROID_ALL_JAR" >&2; exit 1; }
W=$T/aapt
rm -rf "$T/aar" "$W"
mkdir -p "$W/flat" "$W/assets" "$W/sup/res/values"

# 1. unpack the AARs; classes.jar + libs/*.jar into target/classes (test-only AARs: target/test-classes), the class-path
#    entry that kotlin-maven-plugin, maven-compiler-plugin and surefire all read
"$JAVA_HOME/bin/java" tools/UnpackAars.java "$T/aar-files/main" "$T/aar/main" "$T/classes" \
  "$T/aar-files/test" "$T/aar/test" "$T/test-classes"
rm -rf "$T/aar-files"  # copy-dependencies never deletes: copy afresh next time, so AARs of dropped dependencies go

# 2. aapt2 compile each AAR's res/ as published and the app's; an R class for each AAR package with a non-empty R.txt
pkgs=${EXTRA_R_PACKAGES:-}
ovl=()
while IFS= read -r m; do
  d=${m%/*}
  if [ -s "$d/R.txt" ]; then pkgs+=:$(tr '\n' ' ' < "$m" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p'); fi
  if [ -d "$d/res" ]; then aapt2 compile --dir "$d/res" -o "$W/flat/${d##*/}.zip"; ovl+=(-R "$W/flat/${d##*/}.zip"); fi
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$W/assets/"; fi
done < <(find "$T/aar/main" -name AndroidManifest.xml | LC_ALL=C sort -r)
if [ -d src/main/assets ]; then cp -r src/main/assets/. "$W/assets/"; fi
aapt2 compile --dir src/main/res -o "$W/flat/app.zip"
ovl+=(-R "$W/flat/app.zip")  # -R: the last one given wins, so the app overrides the libraries

# 3. Debian's framework-res.apk is API 29: a tiny package "android" (aapt2 gives it id 0x01) adds the public attrs
#    android-all (API 35) has beyond it (android:lStar ...) at their real ids, read from its android.R$attr
awk 'FILENAME == ARGV[1] { if ($2 ~ /^0x0101/) old[substr($3, 6)] = 1; next }
  $6 == "=" && !($5 in old) { printf "<attr name=\"%s\"/><public type=\"attr\" name=\"%s\" id=\"0x%08x\"/>\n", $5, $5, $7 }' \
  <(aapt2 dump resources $FW) <("$JAVA_HOME/bin/javap" -cp "$ANDROID_ALL_JAR" -constants 'android.R$attr') \
  | { echo '<resources>'; cat; echo '</resources>'; } > "$W/sup/res/values/attrs.xml"
echo '<manifest package="android"/>' > "$W/sup/AndroidManifest.xml"
aapt2 compile --dir "$W/sup/res" -o "$W/sup/res.zip"
aapt2 link --manifest "$W/sup/AndroidManifest.xml" -o "$W/sup/sup.apk" "$W/sup/res.zip"

# 4. link twice: without pins to learn the real names (--emit-ids), then with the ids of the checked-in R classes
link=(aapt2 link --manifest src/main/AndroidManifest.xml -I $FW -I "$W/sup/sup.apk" --auto-add-overlay "${ovl[@]}")
"${link[@]}" -o "$W/unpinned.ap_" --emit-ids "$W/unpinned-ids.txt"
awk -f tools/stable-ids.awk "$W/unpinned-ids.txt" $STABLE_R | LC_ALL=C sort > "$W/stable-ids.txt"
"${link[@]}" -o "$W/resources.ap_" --stable-ids "$W/stable-ids.txt" -A "$W/assets" --java "$W/r" \
  --extra-packages "$(tr : '\n' <<< "$pkgs" | sed '/^$/d' | LC_ALL=C sort -u | paste -sd: -)"
# aapt2 stores entry names as UTF-8 bytes without the zip's UTF-8 flag; a device matches the bytes, Robolectric
# decodes unflagged names as another charset and can't open assets/sounds/跟读框出现.mp3: flag them
python3 - "$W/resources.ap_" <<'PY'
import sys, zipfile
src = zipfile.ZipFile(sys.argv[1]); entries = [(i, src.read(i)) for i in src.infolist()]; src.close()
with zipfile.ZipFile(sys.argv[1], "w") as out:
    for i, data in entries:
        name = i.filename if i.flag_bits & 0x800 else i.filename.encode("cp437").decode("utf-8")
        z = zipfile.ZipInfo(name, i.date_time); z.compress_type = i.compress_type; z.external_attr = i.external_attr
        out.writestr(z, data)
PY
echo "aapt2: $((${#ovl[@]} / 2)) res sets, $(wc -l < "$W/stable-ids.txt") ids pinned, R classes: $(find "$W/r" -name R.java | wc -l)"

# 5. R classes: plain int constants, compiled now so that Kotlin reads ~20 classes instead of multi-MB sources
find "$W/r" -name R.java -exec "$JAVA_HOME/bin/javac" --release "$RELEASE" -g:none -nowarn -d "$T/classes" {} +

# 6. Robolectric 4.18.1 reads android_merged_manifest, android_resource_apk (res and assets: inside the .ap_) and
#    android_custom_package (unset: the manifest package)
mkdir -p "$T/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$W/resources.ap_" \
  > "$T/test-classes/com/android/tools/test_config.properties"
