#!/usr/bin/env bash
# Maven's generate-sources step: puts each AAR's classes on the class path (target/classes, or
# target/test-classes for test-only AARs) and links the app's res with every AAR's res through
# Debian's aapt, which writes R for com.wuleiyun.yzm and for every library package.
set -euo pipefail
framework=$1
t=target
rm -rf "$t/aars" "$t/generated-sources/r"
mkdir -p "$t/aars" "$t/classes" "$t/test-classes" "$t/generated-sources/r"

unpack() { # aar, classes dir; prints the AAR's res dir and package
  local aar=$1 out=$2 d
  d=$t/aars/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
  done
  rm -f "$out/META-INF/MANIFEST.MF"
  if [ -d "$d/res" ]; then
    # aapt 1 rejects <id name="x"/>; it reads the same as <item type="id" name="x"/>
    grep -rl '<id name=' "$d/res" | xargs -r sed -i 's/<id name=/<item type="id" name=/g' || true
    echo "$d/res $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
}

res=(-S src/main/res)
pkgs=()
IFS=: read -ra aars < "$t/aars.txt" || true
for a in "${aars[@]}"; do
  [ -n "$a" ] || continue
  line=$(unpack "$a" "$t/classes")
  [ -n "$line" ] || continue
  res+=(-S "${line% *}")
  pkgs+=("${line#* }")
done
IFS=: read -ra testaars < "$t/test-aars.txt" || true
for a in "${testaars[@]}"; do
  [[ " ${aars[*]} " == *" $a "* ]] || unpack "$a" "$t/test-classes" >/dev/null
done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  "${res[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) -J "$t/generated-sources/r" -F "$t/launcher.ap_" --extra-packages "$extra"
