#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks each AAR that Maven resolved (the list comes from
# dependency:build-classpath), puts its classes into target/classes and links the app's resources
# with theirs through Debian's aapt, which writes R and the resource apk that Robolectric reads.
set -euo pipefail
aars=$1
out=target
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/classes" "$out/generated-sources/r" "$out/generated-test-resources/com/android/tools"
res=()
pkgs=()
for aar in $(tr ':' ' ' < "$aars"); do
  case "$aar" in *.aar) ;; *) continue ;; esac
  dir="$out/aar/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out/classes"
  done
  if [ -d "$dir/res" ]; then
    # aapt v1 rejects <id name=.../> in values
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$out/resources.ap_"
cat > "$out/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$out/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.garrirex.lotto645
PROPS
