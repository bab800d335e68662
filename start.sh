#!/usr/bin/env bash
# Starts the app under Robolectric against the shop server stand-in (see README).
cd "$(dirname "$0")" && mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
