#!/usr/bin/env bash
# Unpacks the AAR libraries for javac and Robolectric, runs aapt to make R and the resource
# package, and writes Robolectric's test_config.properties (see ../shared/PLAN.md §1).
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/exploded $T/classes $T/test-classes/com/android/tools $T/generated-sources/r

unpack() { # aar, folder, classes target
    local name; name=$(basename "$1" .aar)
    local dir=$T/exploded/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
        done
    fi
    true
}

res_args=(); packages=()
for aar in $T/aar/*.aar; do
    unpack "$aar" $T/classes
    dir=$T/exploded/$(basename "$aar" .aar)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
for aar in $T/test-aar/*.aar; do
    [ -f "$aar" ] && unpack "$aar" $T/test-classes
done
packages+=(com.toivan.mt)
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I $FW -J $T/generated-sources/r -F $T/caibo.ap_ \
    --custom-package com.sylevo.caibo --extra-packages "$extra"

cat > $T/test-classes/com/android/tools/test_config.properties <<CONF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/caibo.ap_
android_custom_package=com.sylevo.caibo
CONF
