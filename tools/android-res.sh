#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) as:
#   bash tools/android-res.sh <project.basedir> <project.build.directory>
# after maven-dependency-plugin copied the AARs to target/aar/{main,test}/*.aar.
# 1. unzips each AAR; puts its classes.jar (+ libs/*.jar) on the class path:
#    main AARs -> target/classes, test-only AARs -> target/test-classes
# 2. runs Debian's aapt over src/main/res + every main AAR's res/ -> R.java for the
#    app and for each library package, and the resource apk Robolectric loads.
set -euo pipefail
base=$1; out=$2
gen=$out/generated-sources/r; apk=$out/android/resources.ap_
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$framework" ] || {
  echo "aapt / framework-res.apk missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }

explode() {  # explode <dir with *.aar> <dest classes dir>
  mkdir -p "$2"; local a d j
  for a in "$1"/*.aar; do
    [ -f "$a" ] || continue
    d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$a")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd "$2" && jar xf "$j")
    done
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
explode "$out/aar/main" "$out/classes"
explode "$out/aar/test" "$out/test-classes"

res=(-S "$base/src/main/res")
pkgs=()
for a in "$out"/aar/main/*.aar; do
  [ -f "$a" ] || continue
  d=${a%.aar}
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] || continue   # empty R.txt: the library's code uses no R class
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

rm -rf "$gen"; mkdir -p "$gen" "$(dirname "$apk")"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res[@]}" "${assets[@]}" \
  -I "$framework" \
  -J "$gen" -F "$apk" \
  --extra-packages "$extra"
