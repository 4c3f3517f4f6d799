#!/usr/bin/env bash
# Starts the stand-in host with the plug-in: builds if needed, creates the items table Miner's Luck
# reads and points the plug-in's settings at it. Host settings: see README.
set -euo pipefail
cd "$(dirname "$0")"
[ -f plugin/target/DorvezaEnchants.jar ] || mvn -B -q install -DskipTests
mariadb -h 127.0.0.1 -u root test < src/main/resources/items-table.sql
dir=${HOST_DIR:-run}
mkdir -p "$dir/plugins/DorvezaEnchants"
config="$dir/plugins/DorvezaEnchants/config.yml"
[ -f "$config" ] || printf 'database:\n  prisons-items-table: prisons_items\n' > "$config"
exec java -Dhost.dir="$dir" "$@" -jar stubs/target/stubs.jar plugin/target/DorvezaEnchants.jar
