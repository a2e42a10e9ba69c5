#!/usr/bin/env bash
# Run by the pom (generate-sources): unpacks the classes of each aar dependency into
# target/classes (test-only aars into target/test-classes), then has Debian's aapt make R for
# com.jf.qszy and every library package, and the resource apk that Robolectric loads.
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
t=$top/target
gen=$t/generated-sources/r
mkdir -p "$t/classes" "$t/test-classes" "$gen" "$t/aar-res"

unpack() { # aar folder, classes folder
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$t/aar-res/$name
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      unzip -qo "$aar" -d "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
}
unpack "$t/aars" "$t/classes"
unpack "$t/test-aars" "$t/test-classes"

res=(-S "$top/src/main/res")
pkgs=()
for aar in "$t"/aars/*.aar; do
  dir=$t/aar-res/$(basename "$aar" .aar)
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
# assets: src/main/assets, the data pack adtapp.zip that the app unpacks at its first start and the
# newer screens' local database andaotong.db
rm -rf "$t/assets" && mkdir -p "$t/assets"
if [ -d "$top/src/main/assets" ]; then cp -r "$top/src/main/assets/." "$t/assets/"; fi
python3 "$top/build/datapack.py" "$top/src/main/adtapp" "$t/assets/adtapp.zip"
python3 "$top/build/datapack.py" --db "$top/src/main/cachedb/andaotong.sql" "$t/assets/andaotong.db"
assets=(-A "$t/assets")
mkdir -p "$top/src/main/res"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$top/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$gen" -F "$t/resources.ap_"
rm -f "$gen/com/jf/qszy/Manifest.java"

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.jf.qszy
EOF
