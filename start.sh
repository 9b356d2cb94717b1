#!/usr/bin/env bash
# Starts the backend stand-in and the app in Robolectric (see README): prints the main screen's
# texts and writes target/start.png.
cd "$(dirname "$0")" && mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false "$@" 2>&1 \
  | grep -v '^Invalid ID' | sed -n '/^backend stand-in at/,/^screen written to/p;/BUILD\|ERROR\|FAIL/p'
