#!/bin/bash
# Starts the viewer applet (Jalrino.Jalrino_2 from target/tab.jar) on examples/example.tbl with
# IcedTea-Web's javaws (Debian package icedtea-netx). Build first: mvn -B package.
# Writes target/viewer.jnlp, whose codebase (the applet's document base) is the repo folder.
set -euo pipefail
root="$(cd "$(dirname "$0")/.." && pwd)"
target="$root/target"
if [ ! -f "$target/tab.jar" ] || [ ! -f "$target/native/libjavamidi.so" ]; then
	echo "target/tab.jar or target/native/libjavamidi.so missing: run mvn -B package first" >&2
	exit 1
fi

# No prompt about the jar's missing manifest attributes.
conf="${XDG_CONFIG_HOME:-$HOME/.config}/icedtea-web/deployment.properties"
mkdir -p "$(dirname "$conf")"
touch "$conf"
sed -i '/^deployment\.manifest\.attributes\.check=/d' "$conf"
echo 'deployment.manifest.attributes.check=NONE' >> "$conf"

# With -nosecurity javaws keeps the JVM's own security manager and policy: grant tab.jar what it
# needs (the tab file, the MIDI library, the print job) through one more policy file.
cat > "$target/viewer.policy" <<POLICY
grant codeBase "file:$target/tab.jar" {
	permission java.security.AllPermission;
};
POLICY
echo "policy.url.3=file:$target/viewer.policy" > "$target/viewer.security"

cat > "$target/viewer.jnlp" <<JNLP
<?xml version="1.0" encoding="UTF-8"?>
<jnlp spec="1.0+" codebase="file:$root/">
	<information>
		<title>Jalrino</title>
		<vendor>Jalrino</vendor>
	</information>
	<resources>
		<j2se version="1.8+"/>
		<jar href="target/tab.jar" main="true"/>
	</resources>
	<applet-desc name="Jalrino" main-class="Jalrino.Jalrino_2" width="600" height="600">
		<param name="jalrino" value="examples/example.tbl"/>
		<param name="WIDTH" value="600"/>
		<param name="HEIGHT" value="600"/>
		<param name="PLAYABLE" value="true"/>
	</applet-desc>
</jnlp>
JNLP

# The stand-in MIDI library is found through LD_LIBRARY_PATH, part of java.library.path.
export LD_LIBRARY_PATH="$target/native${LD_LIBRARY_PATH:+:$LD_LIBRARY_PATH}"
exec javaws -J-Djava.security.properties="$target/viewer.security" -nosecurity "$target/viewer.jnlp"
