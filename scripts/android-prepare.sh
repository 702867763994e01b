#!/usr/bin/env bash
# Run by the Maven build in generate-sources: unpacks the AARs' classes onto the class paths and
# makes the R classes and the resource apk with Debian's aapt.
# Usage: android-prepare.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
exploded=$target/aars/exploded
mkdir -p "$exploded" "$target/classes" "$target/test-classes" "$target/generated-sources/aapt"

# explode one AAR and put its classes into the given folder
unpack() {
    local aar=$1 classes=$2 dir
    dir=$exploded/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    return 0
}

res_args=()
packages=()
for aar in "$target"/aars/main/*.aar; do
    unpack "$aar" "$target/classes"
    dir=$exploded/$(basename "$aar" .aar)
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
for aar in "$target"/aars/test/*.aar; do
    [ -f "$target/aars/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

# the module R packages that the project's files import
packages+=(com.lanmerio.funhot.basemodule com.lanmerio.funhot.commondefinemodule
    com.lanmerio.funhot.commonuimodule com.lanmerio.funhot.netmodule com.rentevio.recordlib)
extra=$(IFS=:; echo "${packages[*]}")

mkdir -p "$base/src/main/assets"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I "$framework" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" \
    -J "$target/generated-sources/aapt" \
    --extra-packages "$extra" \
    -F "$target/funhot.ap_"
