#!/usr/bin/env bash
# Build step (run by the pom in generate-sources):
#  - mirrors src/main/java into target/java-src, less the files the pom's excluded.sources lists;
#  - unpacks each AAR that maven-dependency-plugin copied to target/aars: its classes go to target/classes,
#    its res/ is rewritten for Debian's aapt v1 and linked with the app's res/ into R (app and every library)
#    and a resource table with the app's assets (target/resources.ap_);
#  - writes com/android/tools/test_config.properties, where Robolectric finds the manifest and resources.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=$base/target
rm -rf "$target/java-src" && cp -r "$base/src/main/java" "$target/java-src"
for f in ${EXCLUDED_SOURCES:-}; do rm -rf "$target/java-src/$f"; done

mkdir -p "$target/classes" "$target/aar"
res_args=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$target/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e '/<attr name="android:lStar"/d' -e 's# android:lStar="[^"]*"##g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"/>#<attr name="\1"/>#g' \
        -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
      # Nor API 31+ resources (their values name framework resources it lacks), nor ids named before they are made.
      find "$dir/res" -mindepth 1 -maxdepth 1 -type d -name '*-v3[1-9]*' -exec rm -rf {} +
      find "$dir/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
      # aapt v1 knows no <macro>: each @macro/name reference gets the macro's value.
      if grep -q '<macro ' "$dir/res/values/values.xml" 2>/dev/null; then
        perl -e 'local $/; my $values = shift; open my $in, "<", $values; my $v = <$in>;
          my %macro = $v =~ /<macro name="([^"]+)">([^<]*)<\/macro>/g;
          $v =~ s/\s*<macro name="[^"]+">[^<]*<\/macro>//g;
          for my $f ($values, @ARGV) {
            my $t = $f eq $values ? $v : do { open my $h, "<", $f; <$h> };
            1 while $t =~ s/\@macro\/([\w.]+)/$macro{$1}/g;
            open my $out, ">", $f; print $out $t;
          }' "$dir/res/values/values.xml" $(grep -rl '@macro/' "$dir/res" | grep -v '/values/values.xml$')
      fi
    fi
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done

# card.io's classes say Java 7 (class version 51) but carry no stack map frames, which that version must have: as
# version 50 they pass the JVM's older verifier.
find "$target/classes/io/card" -name '*.class' -exec perl -0777 -pi -e 's/\A(\xCA\xFE\xBA\xBE\x00\x00)\x00\x33/$1\x00\x32/' {} + 2>/dev/null || true

r_dir=$target/generated-sources/r
rm -rf "$r_dir" && mkdir -p "$r_dir"
extra=$(IFS=:; echo "${packages[*]:-}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk -J "$r_dir" \
  ${extra:+--extra-packages "$extra"} -F "$target/resources.ap_"
# android:lStar (API 31) is unknown to this aapt and was dropped above; the libraries' code still names its
# styleable index, which now points at their own lStar attribute, unset like the dropped one.
find "$r_dir" -name R.java -exec sed -i -E \
  's/^(\s*public static final int )ColorStateListItem_lStar( = [0-9]+;)/&\n\1ColorStateListItem_android_lStar\2/' {} +

mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.lanviren.taxi.driver.pinktaxiegypt
PROPS
