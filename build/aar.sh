#!/bin/bash
# Unpacks the AARs listed by dependency:build-classpath, jetifies those matching $2, runs aapt.
# Args: jetifier class path, regex of AAR file names to jetify.
set -euo pipefail
T=target FW=/usr/share/android-framework-res/framework-res.apk M=src/main/AndroidManifest.xml
[ -f $T/aar.stamp ] && [ -z "$(find pom.xml build $M src/main/res -newer $T/aar.stamp | head -1)" ] && exit 0
rm -rf $T/aar $T/jet $T/classes $T/test-classes $T/generated-sources/r
mkdir -p $T/aar $T/jet $T/classes $T/test-classes/com/android/tools
main=$(tr : '\n' < $T/aar-main.txt) all=$(tr : '\n' < $T/aar-all.txt)
j=(); for a in $all; do [[ ${a##*/} =~ $2 ]] && j+=("$a" "$T/jet/${a##*/}"); done
((${#j[@]})) && java -cp "$1" build/Jetify.java "${j[@]}"
S=() P=()
for a in $all; do
  n=${a##*/}; n=${n%.aar}; d=$T/aar/$n; o=$T/test-classes m=
  grep -qxF "$a" <<<"$main" && o=$T/classes m=1
  [ -f $T/jet/$n.aar ] && a=$T/jet/$n.aar
  unzip -qo "$a" -d $d
  for x in $d/classes.jar $d/libs/*.jar; do
    [ -f $x ] || continue
    unzip -qo $x -d $o
    unzip -Z1 $x | grep '\.class$' | grep -v 'module-info\|^META-INF' | sed "s|$| $n|" >> $T/aar/classes.txt || true
  done
  [ "$m" ] && [ -d $d/res ] || continue
  # aapt1 fixes: <id> tags, format= on android: attrs, forward @id/ in layouts
  find $d/res -name '*.xml' -path '*values*' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
    -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
  find $d/res -name '*.xml' -path '*layout*' -exec sed -i 's/"@id\//"@+id\//g' {} +
  S+=(-S $d/res)
  [ -s $d/R.txt ] && P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
done
dup=$(cut -d' ' -f1 $T/aar/classes.txt | sort | uniq -d)
[ -z "$dup" ] || { echo "Class in two AARs:"; grep -F "$dup" $T/aar/classes.txt; exit 1; }
mkdir -p $T/generated-sources/r
A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M $M -S src/main/res "${S[@]}" "${A[@]}" -I $FW \
  -J $T/generated-sources/r --extra-packages "$(IFS=:; echo "${P[*]}")" -F $T/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' "$PWD/$M" \
  "$PWD/$T/resources.ap_" "$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $M | head -1)" \
  > $T/test-classes/com/android/tools/test_config.properties
touch $T/aar.stamp
