# awk -f stable-ids.awk EMITTED_IDS R.java... > stable-ids.txt   (lines for aapt2 link --stable-ids)
# EMITTED_IDS: `aapt2 link --emit-ids` of the same inputs without pins: gives the package and the real resource names
# (an R field Theme_X is the style Theme.X). From each checked-in R.java: every `int NAME = VALUE;` (declaration or
# static {} block) of each inner class except styleable, plus the attrs that styleable arrays name by index
# (`int[] S = {..}` with `S_attr = i`). Names res/ lacks are reported on stderr: aapt2 reserves their ids, no more.
function num(s,   v, i) {
  if (s !~ /^0[xX]/) return s + 0
  for (i = 3; i <= length(s); i++) v = v * 16 + index("0123456789abcdef", tolower(substr(s, i, 1))) - 1
  return v
}
function pin(t, n, v,   k) {
  k = t "/" n
  if (k in val && val[k] != v) printf "stable-ids: %s is 0x%08x and 0x%08x; keeping the first\n", k, val[k], v > "/dev/stderr"
  if (!(k in val)) val[k] = v
}
FILENAME == ARGV[1] { split($1, a, /[:\/]/); pkg = a[1]; m = a[3]; gsub(/[.:-]/, "_", m); real[a[2] "/" m] = a[3]; next }
/ class [A-Za-z_]+/ { t = $0; sub(/.* class /, "", t); sub(/[^A-Za-z_].*/, "", t); next }
t == "styleable" && /int\[\] *[A-Za-z0-9_]+ *=/ {
  s = $0; while (s !~ /}/ && (getline line) > 0) s = s line
  an = s; sub(/.*int\[\] */, "", an); sub(/[^A-Za-z0-9_].*/, "", an); arrs[an] = 1
  sub(/.*\{/, "", s); sub(/}.*/, "", s); gsub(/[ \t]/, "", s)
  k = split(s, v, ","); for (i = 1; i <= k; i++) arr[an, i - 1] = num(v[i])
  next
}
/^[ \t]*((public|static|final) +)*(int +)?[A-Za-z0-9_]+ *= *(0[xX][0-9a-fA-F]+|[0-9]+) *;/ {
  s = $0; sub(/^[ \t]*((public|static|final) +)*(int +)?/, "", s); gsub(/[ \t;]/, "", s); split(s, kv, "=")
  if (t == "styleable") idx[kv[1]] = num(kv[2]); else pin(t, kv[1], num(kv[2]))
}
END {
  for (c in idx) {
    best = ""; for (an in arrs) if (index(c, an "_") == 1 && length(an) > length(best)) best = an
    if (best != "" && (best SUBSEP idx[c]) in arr && arr[best, idx[c]] >= 2130706432) pin("attr", substr(c, length(best) + 2), arr[best, idx[c]])
  }
  for (k in val) {
    printf "%s:%s = 0x%08x\n", pkg, (k in real ? substr(k, 1, index(k, "/")) real[k] : k), val[k]
    if (!(k in real) && ++missing <= 10) list = list " " k
  }
  if (missing) printf "stable-ids: %d ids of the checked-in R name no resource in res/ (ids kept free):%s%s\n", missing, list, (missing > 10 ? " ..." : "") > "/dev/stderr"
}
