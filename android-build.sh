#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied to target/aar,
# puts their classes where the compile and test class paths see them, and has aapt make R and the
# resource table that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/target"
mkdir -p classes test-classes generated-sources/r
res=() packages=com.bytedance
for kind in main test; do
    out=classes; [ "$kind" = test ] && out=test-classes
    for aar in aar/$kind/*.aar; do
        dir=aar/x/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out"; fi
        done
        if [ "$kind" = main ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
            # aapt 1 rejects the short form <id name="x"/>
            sed -i 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' "$dir"/res/values/values.xml 2>/dev/null || true
            res+=(-S "$dir/res")
            packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        fi
    done
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_ \
    -S ../src/main/res "${res[@]}" --extra-packages "$packages"
mkdir -p test-classes/com/android/tools
echo "android_resource_apk=$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
