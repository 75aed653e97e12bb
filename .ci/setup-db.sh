#!/bin/bash
# Starts the local PostgreSQL and creates, if absent, the role, database and schema that the db.*
# keys of src/main/resources/server.properties name, then loads the tables' DDL into that schema
# and the shipped mission's rows.
# Run as root; safe to run again.
set -euo pipefail
cd "$(dirname "$0")/.."

properties=src/main/resources/server.properties
property() {
  sed -n "s/^$1=//p" "$properties" | tail -n 1
}
host=$(property db.host)
name=$(property db.name)
schema=$(property db.schema)
user=$(property db.user)
pass=$(property db.pass)

version=$(ls /usr/lib/postgresql | sort -V | tail -n 1)
pg_ctlcluster "$version" main status > /dev/null || pg_ctlcluster "$version" main start

PGOPTIONS="-c client_min_messages=warning" runuser -u postgres -- psql -q -v ON_ERROR_STOP=1 \
  -v user="$user" -v pass="$pass" -v name="$name" -v schema="$schema" <<'SQL'
SELECT format('CREATE ROLE %I LOGIN PASSWORD %L', :'user', :'pass')
  WHERE NOT EXISTS (SELECT FROM pg_roles WHERE rolname = :'user') \gexec
SELECT format('CREATE DATABASE %I OWNER %I', :'name', :'user')
  WHERE NOT EXISTS (SELECT FROM pg_database WHERE datname = :'name') \gexec
\c :"name"
CREATE SCHEMA IF NOT EXISTS :"schema" AUTHORIZATION :"user";
SQL

PGPASSWORD="$pass" PGOPTIONS="-c search_path=$schema -c client_min_messages=warning" \
  psql -q -v ON_ERROR_STOP=1 -h "$host" -U "$user" -d "$name" -f src/main/resources/db/npsa.sql \
  -f src/main/resources/db/em16.sql
