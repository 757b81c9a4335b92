#!/usr/bin/env bash
# Build step, standing in for the Android Gradle plugin: unpacks the AARs that Maven copied,
# puts their classes on the class paths, and makes R and the resource apk with Debian's aapt
# from the manifest, res/ and assets/ and the AARs' res/. Writes Robolectric's test_config.
# Arguments: <folder of copied AARs> <target folder> <framework-res.apk>
set -euo pipefail
aars=$1 target=$2 framework=$3
unpacked=$target/aar
mkdir -p "$unpacked" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res=() packages=()
while IFS= read -r aar; do
  name=${aar#"$aars"/}; dir=$unpacked/${name%.aar}
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
    done
  fi
  # The androidx AARs that Firebase brings repeat support 28.0.0's attributes: aapt refuses them.
  case $name in androidx/*) ;; *) [ -d "$dir/res" ] && res+=(-S "$dir/res") ;; esac
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done < <(find "$aars" -name '*.aar' | sort)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/app.ap_" \
  ${extra:+--extra-packages "$extra"}
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
android_resource_apk=$target/app.ap_
android_custom_package=com.evbetia.eavtoprokat
PROPS
