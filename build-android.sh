#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs onto the class path, makes R and
# the resource apk with aapt, and points Robolectric at them.
set -e
cd "$(dirname "$0")"
res=()
packages=android.support.v4
for aar in target/aar/*/*.aar; do
	dir=target/aar-unpacked/$(basename "$aar" .aar)
	out=target/classes
	[ "$(basename "$(dirname "$aar")")" = test ] && out=target/test-classes
	rm -rf "$dir" && mkdir -p "$out" "$dir" && unzip -qo "$aar" -d "$dir"
	for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
		# exit 11: the jar holds only META-INF
		[ -f "$jar" ] && { unzip -qo "$jar" -d "$out" -x 'META-INF/*' || [ $? = 11 ]; }
	done
	[ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res+=(-S "$dir/res")
	[ -s "$dir/R.txt" ] && packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
done
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
	-I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
	--extra-packages "$packages" -F target/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.indian.geography.material\n' \
	"$PWD/src/main/AndroidManifest.xml" "$PWD/target/resources.ap_" > target/test-classes/com/android/tools/test_config.properties
