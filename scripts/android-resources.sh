#!/usr/bin/env bash
# Unpacks the support library's AARs into the class path and makes R and the resource package
# (resources.ap_) with Debian's aapt, then writes the file that tells Robolectric where they are.
# Usage: android-resources.sh <build directory>
set -euo pipefail
build=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
out=$build/aars/unpacked
rm -rf "$out" "$build/generated-sources/r"
mkdir -p "$out" "$build/classes" "$build/test-classes/com/android/tools" "$build/generated-sources/r"

unpack() { # aar, class folder
    local aar=$1 classes=$2 dir
    dir=$out/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*'
    done
    return 0
}

res_args=()
packages=()
for aar in "$build"/aars/main/*.aar; do
    unpack "$aar" "$build/classes"
    dir=$out/$(basename "$aar" .aar)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
for aar in "$build"/aars/test/*.aar; do
    [ -f "$aar" ] && unpack "$aar" "$build/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    $( [ -d "$base/src/main/assets" ] && echo "-A $base/src/main/assets" ) \
    -I "$framework" \
    --extra-packages "$extra" \
    -J "$build/generated-sources/r" \
    -F "$build/resources.ap_"

cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$build/resources.ap_
android_custom_package=com.alsavel.flashlight
PROPS
