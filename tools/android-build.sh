#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AAR libraries onto the class paths and compiles
# the app's resources with theirs through aapt, giving R and the resource package Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
target=$PWD/target
framework=/usr/share/android-framework-res/framework-res.apk

# Unpacks each AAR of a list file, and its jars into the given classes folder.
unpack() {
    local list=$1 classes=$2 aar dir
    mkdir -p "$classes" "$target/aar"
    for aar in $(tr ':' '\n' < "$list"); do
        # the group's last part keeps apart artifacts of one name (lifecycle and core runtime)
        dir=$target/aar/$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")-$(basename "$aar" .aar)
        if [ ! -d "$dir" ]; then
            unzip -q -o "$aar" -d "$dir"
        fi
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
        done
        echo "$dir"
    done
}

main_dirs=$(unpack "$target/aars-main.txt" "$target/classes")
test_list=$target/aars-test-only.txt
tr ':' '\n' < "$target/aars-test.txt" | grep -v -x -F -f <(tr ':' '\n' < "$target/aars-main.txt") | paste -sd: - > "$test_list" || true
unpack "$test_list" "$target/test-classes" > /dev/null

res_args=(-S src/main/res)
packages=()
for dir in $main_dirs; do
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
    -I "$framework" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/PhotoBlendCollage.ap_"

config=$target/generated-test-resources/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/PhotoBlendCollage.ap_
android_custom_package=com.TorvaLor.PhotoBlendCollage
EOF
