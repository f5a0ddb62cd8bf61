#!/bin/bash
# Unpacks the support library AARs onto the class paths and runs aapt to make R and the resource package.
set -e
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/test-classes/com/android/tools
RES=() PKGS=()
for aar in $T/aar/compile/*.aar; do
	d=$T/aar-x/$(basename "$aar" .aar)
	if [ ! -d "$d" ]; then mkdir -p "$d" && unzip -qo "$aar" -d "$d"; fi
	[ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
	for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
	if [ -d "$d/res" ]; then
		RES+=(-S "$d/res")
		PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
	fi
done
for aar in $T/aar/test/*.aar; do
	[ -f "$aar" ] || continue
	d=$T/aar-x/$(basename "$aar" .aar)
	if [ ! -d "$d" ]; then mkdir -p "$d" && unzip -qo "$aar" -d "$d"; fi
	[ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/test-classes
done
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
	-I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${RES[@]}" "${ASSETS[@]}" \
	--extra-packages "$(IFS=:; echo "${PKGS[*]}")" -J $T/generated-sources/r -F $T/resources.ap_
P=$(pwd)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.master.downloader.allfiles.download\n' \
	"$P/src/main/AndroidManifest.xml" "$P/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
