/*
 * Stand-in for the native core peltanex_ffi and for the home server it speaks to, neither of which
 * can be had here: every call the Kotlin bindings (com.peltanex.core) make, done plainly. There is
 * no real cryptography and no network; results are computed from what was stored.
 *
 * State:
 *  - A device's own files, under the dir it was opened with: device.bin (who it is, its places,
 *    timeline points not yet uploaded, the CA given, the last fetch), key.bin (its 32-byte store key
 *    as the KeyVault wrapped it), and the markers restore.pending (a restore not finished) and
 *    enrol.pending (a request to join an account).
 *  - The "server": rows of every home (accounts, devices, invites, contacts, shares, circles, the
 *    uploaded timeline), held in this process and mirrored after each call to
 *    <root>/<home with every other character than a letter or digit made '_'>.bin. <root> is the
 *    environment variable PELTANEX_STANDIN_SERVER if set, else peltanex-standin-server beside the
 *    device's dir (outside it, so an account can be restored after that dir is gone). Two devices
 *    in one process meet through these rows.
 * The files are raw structures of this build; one mutex guards all of it.
 */
#include "peltanex_ffi.h"

#include <ctype.h>
#include <fcntl.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

typedef char Id[40];
typedef char Nm[128];
typedef char Url[256];

/* ---- the server's rows; each starts with the home it is kept under ---- */

typedef struct { Url home; Id user; char code[32]; int64_t code_at; int32_t paused; } Account;
typedef struct { Url home; Id user, dev; char kind[8]; int32_t primary; int64_t added; Url gateway; char endpoint[512]; } Device;
typedef struct { Url home; Id id, user, circle; Nm name; int64_t expires; int32_t used; } Invite;
typedef struct { Url home; Id invite, user; Url uhome; Nm name; char code[8]; } Acceptance;
typedef struct { Url home; Id owner, user; Url uhome; Nm name; char code[8]; int32_t verified; } Contact;
/* A share of owner's location with a user or a circle, and the last position published to it. */
typedef struct {
    Url home; Id id, owner, target; int32_t circle, approx, places, later, held, nplace; Id place[8];
    int64_t starts, until; Nm pname; int64_t ts; double lat, lon; int32_t acc, has_pos, has_rep, there; Nm rep;
} Share;
typedef struct { Url home; Id share, user; } Cover; /* a circle member a circle share reaches */
typedef struct { Url home; Id id; Nm name; int32_t trip, state; int64_t seq, starts, ends; } Circle;
typedef struct { Url home; Id circle, user; Url uhome; Nm name; int32_t admin, joined; } Member;
typedef struct { Url home; Id user; int64_t t; double lat, lon; int32_t acc; } Point; /* acc < 0: none */

enum { ACCOUNT, DEVICE, INVITE, ACCEPTANCE, CONTACT, SHARE, COVER, CIRCLE, MEMBER, POINT, NTAB };
static const size_t row_size[NTAB] = { sizeof(Account), sizeof(Device), sizeof(Invite), sizeof(Acceptance),
    sizeof(Contact), sizeof(Share), sizeof(Cover), sizeof(Circle), sizeof(Member), sizeof(Point) };
static struct { char *p; int n, cap; } tab[NTAB];
#define ROW(T, k, i) ((T *)tab[k].p + (i))
#define EACH(T, v, k) for (T *v = (T *)tab[k].p; v < (T *)tab[k].p + tab[k].n; v++)
/* Backwards, so the current row may be deleted. */
#define EACH_DEL(T, v, k) for (int i_ = tab[k].n; i_-- > 0;) for (T *v = ROW(T, k, i_); v; v = NULL)

static void *add_row(int k, const char *home) {
    if (tab[k].n == tab[k].cap) {
        tab[k].cap = tab[k].cap * 2 + 16;
        tab[k].p = realloc(tab[k].p, tab[k].cap * row_size[k]);
    }
    char *row = tab[k].p + tab[k].n++ * row_size[k];
    memset(row, 0, row_size[k]);
    snprintf(row, sizeof(Url), "%s", home);
    return row;
}

static void del_row(int k, void *row) {
    char *p = row, *end = tab[k].p + tab[k].n * row_size[k];
    memmove(p, p + row_size[k], end - p - row_size[k]);
    tab[k].n--;
}

static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;

/* ---- small helpers ---- */

#define CPY(dst, src) snprintf(dst, sizeof(dst), "%s", src)
#define EQ(a, b) (strcmp(a, b) == 0)

static int64_t now_s(void) { return (int64_t)time(NULL); }

static int64_t now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_REALTIME, &ts);
    return (int64_t)ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

static void rnd(void *p, size_t n) {
    int fd = open("/dev/urandom", O_RDONLY);
    if (fd < 0 || read(fd, p, n) != (ssize_t)n)
        for (size_t i = 0; i < n; i++) ((uint8_t *)p)[i] = (uint8_t)rand();
    if (fd >= 0) close(fd);
}

static void new_id(char *id) {
    uint8_t b[16];
    rnd(b, sizeof b);
    for (int i = 0; i < 16; i++) sprintf(id + 2 * i, "%02x", b[i]);
}

/* n characters from an alphabet without look-alikes, grouped by four with '-' when grouped. */
static void new_code(char *out, int n, int grouped) {
    static const char abc[] = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    uint8_t b[32];
    rnd(b, n);
    for (int i = 0; i < n; i++) {
        if (grouped && i && i % 4 == 0) *out++ = '-';
        *out++ = abc[b[i] % 32];
    }
    *out = 0;
}

/* Letters and digits only, upper-cased: how typed codes are compared. */
static void norm_code(char *out, size_t cap, const char *in) {
    size_t j = 0;
    for (; *in && j + 1 < cap; in++)
        if (isalnum((unsigned char)*in)) out[j++] = (char)toupper((unsigned char)*in);
    out[j] = 0;
}

static int same_code(const char *typed, const char *code) {
    char a[64], b[64];
    norm_code(a, sizeof a, typed);
    norm_code(b, sizeof b, code);
    return *b && EQ(a, b);
}

static uint64_t fnv64(const void *p, size_t n) {
    uint64_t h = 14695981039346656037ull;
    for (size_t i = 0; i < n; i++) h = (h ^ ((const uint8_t *)p)[i]) * 1099511628211ull;
    return h;
}

/* "https://Host:port/path/" -> "https://host:port/path"; 0 unless it is an https address. */
static int norm_home(char *out, const char *in) {
    while (isspace((unsigned char)*in)) in++;
    snprintf(out, sizeof(Url), "%s", in);
    size_t n = strlen(out);
    while (n && (isspace((unsigned char)out[n - 1]) || out[n - 1] == '/')) out[--n] = 0;
    for (size_t i = 0; out[i] && (i < 8 || out[i] != '/'); i++) out[i] = (char)tolower((unsigned char)out[i]);
    return strncmp(out, "https://", 8) == 0 && out[8] && out[8] != '/';
}

/* ---- files ---- */

static int exists(const char *dir, const char *name) {
    char p[1024];
    snprintf(p, sizeof p, "%s/%s", dir, name);
    return access(p, F_OK) == 0;
}

static void unlink_in(const char *dir, const char *name) {
    char p[1024];
    snprintf(p, sizeof p, "%s/%s", dir, name);
    unlink(p);
}

static uint8_t *slurp(const char *dir, const char *name, size_t *n) {
    char p[1024];
    snprintf(p, sizeof p, "%s/%s", dir, name);
    FILE *f = fopen(p, "rb");
    if (!f) return NULL;
    Buf b = { 0 };
    uint8_t chunk[4096];
    size_t k;
    while ((k = fread(chunk, 1, sizeof chunk, f)) > 0) put(&b, chunk, k);
    fclose(f);
    put(&b, "", 1); /* never NULL, even when empty */
    *n = b.n - 1;
    return b.p;
}

/* Written whole through a temporary file, so a reader never sees half of it. */
static int spit(const char *dir, const char *name, const void *p, size_t n) {
    char path[1024], tmp[1100];
    snprintf(path, sizeof path, "%s/%s", dir, name);
    snprintf(tmp, sizeof tmp, "%s.tmp", path);
    FILE *f = fopen(tmp, "wb");
    if (!f) return -1;
    int ok = fwrite(p, 1, n, f) == n;
    ok &= fclose(f) == 0;
    return ok && rename(tmp, path) == 0 ? 0 : -1;
}

static void mkdirs(const char *dir) {
    char p[1024];
    snprintf(p, sizeof p, "%s", dir);
    for (char *c = p + 1; *c; c++)
        if (*c == '/') { *c = 0; mkdir(p, 0700); *c = '/'; }
    mkdir(p, 0700);
}

/* ---- homes: which rows are mirrored to which file ---- */

static struct { Url home; char root[1024]; uint64_t saved; } homes[64]; /* saved: hash of the file */
static int nhomes;

static void server_root(char *root, const char *dir) {
    const char *env = getenv("PELTANEX_STANDIN_SERVER");
    if (env && *env) { snprintf(root, 1024, "%s", env); return; }
    snprintf(root, 1024, "%s", dir);
    char *slash = strrchr(root, '/');
    if (slash && slash != root) *slash = 0;
    else snprintf(root, 1024, "%s", slash ? "/" : ".");
    strncat(root, "/peltanex-standin-server", 1023 - strlen(root));
}

static void home_file(char *name, const char *home) {
    int i = 0;
    for (; home[i] && i < 200; i++) name[i] = isalnum((unsigned char)home[i]) ? home[i] : '_';
    strcpy(name + i, ".bin");
}

/* Brings a home's rows into the process the first time it is named. */
static void load_home(const char *home, const char *dir) {
    for (int i = 0; i < nhomes; i++)
        if (EQ(homes[i].home, home)) return;
    if (nhomes == 64) return;
    CPY(homes[nhomes].home, home);
    server_root(homes[nhomes].root, dir);
    char name[300];
    size_t n;
    home_file(name, home);
    uint8_t *p = slurp(homes[nhomes].root, name, &n), *q = p;
    nhomes++;
    if (!p) return;
    if (n < 4 || memcmp(p, "PXS1", 4)) { free(p); return; }
    q += 4;
    for (int k = 0; k < NTAB; k++) {
        int32_t c;
        if (q + 4 > p + n) break;
        memcpy(&c, q, 4);
        q += 4;
        for (; c > 0 && q + row_size[k] <= p + n; c--, q += row_size[k])
            memcpy(add_row(k, ""), q, row_size[k]);
    }
    free(p);
}

static void save_homes(void) {
    for (int h = 0; h < nhomes; h++) {
        Buf b = { 0 };
        put(&b, "PXS1", 4);
        for (int k = 0; k < NTAB; k++) {
            int32_t c = 0;
            size_t at = b.n;
            put(&b, &c, 4);
            for (int i = 0; i < tab[k].n; i++) {
                char *row = tab[k].p + i * row_size[k];
                if (EQ(row, homes[h].home)) { put(&b, row, row_size[k]); c++; }
            }
            memcpy(b.p + at, &c, 4);
        }
        char name[300];
        uint64_t hash = fnv64(b.p, b.n);
        home_file(name, homes[h].home);
        if (hash != homes[h].saved) {
            mkdirs(homes[h].root);
            if (!spit(homes[h].root, name, b.p, b.n)) homes[h].saved = hash;
        }
        free(b.p);
    }
}

/* ---- the device: its files under dir, and the open handles ---- */

typedef struct { Id id; Nm name; double lat, lon; uint32_t radius; } Place;
typedef struct {
    char magic[4]; Url home; Id user, dev; char kind[8]; int32_t primary, timeline, nplace, npend, nca, nlast;
    uint64_t key_check;
} Header;
#define MAX_PLACES 20

typedef struct Dev {
    struct Dev *next; uint64_t h; int refs; char dir[1024]; Header hd; Place place[MAX_PLACES];
    Point *pend; uint8_t *ca, *last; uint8_t key[32]; uint64_t saved; /* hash of device.bin */
} Dev;

static Dev *devs;
static uint64_t next_handle = 2; /* device handles are even: odd ones are Kotlin's */

static void dev_free(Dev *d) {
    if (!d) return;
    free(d->pend);
    free(d->ca);
    free(d->last);
    free(d);
}

static Dev *dev_find(uint64_t h) {
    for (Dev *d = devs; d; d = d->next)
        if (d->h == h) return d;
    return NULL;
}

static Dev *dev_by_dir(const char *dir) {
    for (Dev *d = devs; d; d = d->next)
        if (EQ(d->dir, dir)) return d;
    return NULL;
}

static uint64_t dev_add(Dev *d) {
    d->h = next_handle;
    next_handle += 2;
    d->refs = 1;
    d->next = devs;
    devs = d;
    return d->h;
}

static void dev_unref(uint64_t h) {
    for (Dev **p = &devs; *p; p = &(*p)->next)
        if ((*p)->h == h) {
            Dev *d = *p;
            if (--d->refs == 0) { *p = d->next; dev_free(d); }
            return;
        }
}

void dev_drop_handle(uint64_t h) {
    pthread_mutex_lock(&mu);
    dev_unref(h);
    pthread_mutex_unlock(&mu);
}

static Buf dev_image(Dev *d) {
    Buf b = { 0 };
    memcpy(d->hd.magic, "PXD1", 4);
    put(&b, &d->hd, sizeof d->hd);
    put(&b, d->place, d->hd.nplace * sizeof(Place));
    put(&b, d->pend, d->hd.npend * sizeof(Point));
    put(&b, d->ca, d->hd.nca);
    put(&b, d->last, d->hd.nlast);
    return b;
}

static void dev_save(Dev *d, const char *name) {
    Buf b = dev_image(d);
    uint64_t hash = fnv64(b.p, b.n);
    if ((hash != d->saved || !EQ(name, "device.bin")) && !spit(d->dir, name, b.p, b.n)) d->saved = hash;
    free(b.p);
}

/* Reads dir/name into a new Dev; NULL when it is missing or does not parse. */
static Dev *dev_load(const char *dir, const char *name) {
    size_t n;
    uint8_t *p = slurp(dir, name, &n);
    if (!p) return NULL;
    Dev *d = calloc(1, sizeof *d);
    CPY(d->dir, dir);
    size_t need = sizeof d->hd;
    if (n >= need) {
        memcpy(&d->hd, p, sizeof d->hd);
        need += (size_t)d->hd.nplace * sizeof(Place) + (size_t)d->hd.npend * sizeof(Point) + d->hd.nca + d->hd.nlast;
    }
    if (n != need || memcmp(d->hd.magic, "PXD1", 4) || d->hd.nplace < 0 || d->hd.nplace > MAX_PLACES
        || d->hd.npend < 0 || d->hd.nca < 0 || d->hd.nlast < 0) {
        free(p);
        dev_free(d);
        return NULL;
    }
    uint8_t *q = p + sizeof d->hd;
    memcpy(d->place, q, d->hd.nplace * sizeof(Place));
    q += d->hd.nplace * sizeof(Place);
    d->pend = malloc(d->hd.npend * sizeof(Point) + 1);
    memcpy(d->pend, q, d->hd.npend * sizeof(Point));
    q += d->hd.npend * sizeof(Point);
    d->ca = malloc(d->hd.nca + 1);
    memcpy(d->ca, q, d->hd.nca);
    q += d->hd.nca;
    d->last = malloc(d->hd.nlast + 1);
    memcpy(d->last, q, d->hd.nlast);
    free(p);
    return d;
}

static Dev *dev_new(const char *dir, const char *home, const char *user, const char *dev, const char *kind, int primary) {
    Dev *d = calloc(1, sizeof *d);
    CPY(d->dir, dir);
    CPY(d->hd.home, home);
    CPY(d->hd.user, user);
    CPY(d->hd.dev, dev);
    CPY(d->hd.kind, kind);
    d->hd.primary = primary;
    return d;
}

static void dev_set_ca(Dev *d, const uint8_t *ca, int n) {
    free(d->ca);
    d->ca = malloc(n + 1);
    memcpy(d->ca, ca, n);
    d->hd.nca = n;
}

/* A device's dir holds an account (or half a restore) already. If not, a handle still open on
 * it had its files taken away: it no longer stands for that dir. */
static int initialised(const char *dir) {
    int yes = exists(dir, "device.bin") || exists(dir, "restore.pending");
    Dev *stale = yes ? NULL : dev_by_dir(dir);
    if (stale) *stale->dir = 0;
    return yes;
}

/* The store key: 32 random bytes kept in key.bin as "PXK1" [1][wrapped by the vault], or
 * "PXK1" [0][bytes] when no vault was given. */
static int key_new(Res *r, const char *dir, uint64_t vault, uint8_t key[32]) {
    Buf b = { 0 };
    rnd(key, 32);
    put(&b, "PXK1", 4);
    if (vault) {
        size_t n;
        uint8_t *w = vault_call(vault, 0, key, 32, &n);
        if (!w) { free(b.p); fail(r, 10); return -1; }
        p8(&b, 1);
        put(&b, w, n);
        free(w);
    } else {
        p8(&b, 0);
        put(&b, key, 32);
    }
    int bad = spit(dir, "key.bin", b.p, b.n);
    free(b.p);
    if (bad) fail(r, 9);
    return bad;
}

static int key_open(Res *r, const char *dir, uint64_t vault, uint8_t key[32]) {
    size_t n, m = 0;
    uint8_t *p = slurp(dir, "key.bin", &n), *k = NULL;
    if (!p || n < 5 || memcmp(p, "PXK1", 4)) { free(p); fail(r, 9); return -1; }
    if (p[4] == 0 && n == 37) k = memcpy(malloc(32), p + 5, m = 32);
    else if (p[4] == 1 && !(k = vault_call(vault, 1, p + 5, n - 5, &m))) { free(p); fail(r, 10); return -1; }
    free(p);
    if (!k || m != 32) { free(k); fail(r, 9); return -1; }
    memcpy(key, k, 32);
    free(k);
    return 0;
}

/* ---- lookups ---- */

static Account *account(const char *user) {
    EACH(Account, a, ACCOUNT) if (EQ(a->user, user)) return a;
    return NULL;
}

static Device *device(const char *user, const char *dev) {
    EACH(Device, x, DEVICE) if (EQ(x->user, user) && EQ(x->dev, dev)) return x;
    return NULL;
}

static int devices_of(const char *user) {
    int n = 0;
    EACH(Device, x, DEVICE) n += EQ(x->user, user);
    return n;
}

static Contact *contact(const char *owner, const char *user) {
    EACH(Contact, c, CONTACT) if (EQ(c->owner, owner) && EQ(c->user, user)) return c;
    return NULL;
}

static Circle *circle(const char *id) {
    EACH(Circle, c, CIRCLE) if (EQ(c->id, id)) return c;
    return NULL;
}

static Member *member(const char *circle, const char *user) {
    EACH(Member, m, MEMBER) if (EQ(m->circle, circle) && EQ(m->user, user)) return m;
    return NULL;
}

static Member *joined(const char *circle, const char *user) {
    Member *m = member(circle, user);
    return m && m->joined ? m : NULL;
}

static Share *share_to(const char *owner, const char *target, int is_circle) {
    EACH(Share, s, SHARE) if (EQ(s->owner, owner) && EQ(s->target, target) && s->circle == is_circle) return s;
    return NULL;
}

static int covered(const char *share, const char *user) {
    EACH(Cover, c, COVER) if (EQ(c->share, share) && EQ(c->user, user)) return 1;
    return 0;
}

static Invite *invite(const char *id) {
    EACH(Invite, i, INVITE) if (EQ(i->id, id)) return i;
    return NULL;
}

static void del_share(Share *s) {
    EACH_DEL(Cover, c, COVER) if (EQ(c->share, s->id)) del_row(COVER, c);
    del_row(SHARE, s);
}

static int expired(Share *s) { return s->until && s->until <= now_s(); }

/* A trip's share counts only while the trip is under way, and never after it ends. */
static int trip_live(Circle *c) {
    int64_t t = now_s();
    return !c->trip || (c->state == 4 && t >= c->starts && t < c->ends);
}

/* What name `me` knows `user` by. */
static const char *name_of(const char *me, const char *user, const char *circle_id) {
    Contact *c = contact(me, user);
    if (c) return c->name;
    Member *m = circle_id ? member(circle_id, user) : NULL;
    return m ? m->name : "";
}

/* ---- writing records ---- */

static void opt_u64(Buf *o, int64_t v) {
    p8(o, v != 0);
    if (v) p64(o, v);
}

static void opt_str(Buf *o, const char *s) {
    p8(o, *s != 0);
    if (*s) pstr(o, s);
}

static void seq(Res *r, Buf *items, int n) {
    p32(&r->out, n);
    put(&r->out, items->p, items->n);
    free(items->p);
}

static void w_contact(Buf *o, Contact *c) {
    char fp[40];
    uint64_t h = fnv64(c->user, strlen(c->user));
    snprintf(fp, sizeof fp, "%04x %04x %04x %04x", (unsigned)(h >> 48), (unsigned)(h >> 32) & 0xffff,
             (unsigned)(h >> 16) & 0xffff, (unsigned)h & 0xffff);
    pstr(o, c->user);
    pstr(o, c->name);
    pstr(o, c->uhome);
    p8(o, c->verified);
    opt_str(o, c->code);
    pstr(o, fp);
    p8(o, 0);
}

static void w_circle(Buf *o, Circle *c, const char *me) {
    Member *mine = member(c->id, me);
    Buf ms = { 0 };
    int n = 0;
    EACH(Member, m, MEMBER) if (EQ(m->circle, c->id) && m->joined) {
        pstr(&ms, m->user);
        opt_str(&ms, m->name);
        p8(&ms, m->admin);
        p8(&ms, EQ(m->user, me));
        n++;
    }
    pstr(o, c->id);
    pstr(o, c->name);
    p8(o, c->trip);
    p64(o, c->seq);
    p8(o, mine && mine->joined);
    p8(o, mine && mine->admin);
    p8(o, 1);
    p32(o, n);
    put(o, ms.p, ms.n);
    free(ms.p);
    p8(o, c->trip);
    if (c->trip) p32(o, c->state);
    opt_u64(o, c->trip ? c->starts : 0);
    opt_u64(o, c->trip ? c->ends : 0);
}

static void w_audience(Buf *o, Share *s, const char *user, const char *name, const char *circle_id) {
    pstr(o, user);
    pstr(o, name);
    p8(o, s->approx);
    p8(o, s->places);
    opt_u64(o, s->until);
    opt_str(o, circle_id);
    p8(o, 0);
    p8(o, 0);
}

static void w_handover(Res *r, const char *prefix, const char *payload, const char *code) {
    Buf t = { 0 };
    char hx[3];
    put(&t, prefix, strlen(prefix));
    for (const char *c = payload; *c; c++) {
        snprintf(hx, sizeof hx, "%02x", (uint8_t)*c);
        put(&t, hx, 2);
    }
    put(&t, "", 1);
    pstr(&r->out, (char *)t.p);
    pstr(&r->out, code);
    free(t.p);
}

/* The text after prefix, hex-decoded into out; 0 when it is not such a text. */
static int read_handover(const char *text, const char *prefix, char *out, size_t cap) {
    while (isspace((unsigned char)*text)) text++;
    size_t k = strlen(prefix), j = 0;
    if (strncmp(text, prefix, k)) return 0;
    for (text += k; isxdigit((unsigned char)text[0]) && isxdigit((unsigned char)text[1]) && j + 1 < cap; text += 2) {
        unsigned v;
        sscanf(text, "%2x", &v);
        out[j++] = (char)v;
    }
    out[j] = 0;
    while (isspace((unsigned char)*text)) text++;
    return *text == 0 && j > 0;
}

/* The check an enrolment text carries for its code: not a secret, just bound to the nonce. */
static void code_check(char *out, const char *code, const char *nonce) {
    char c[64], both[128];
    norm_code(c, sizeof c, code);
    snprintf(both, sizeof both, "%s/%s", c, nonce);
    snprintf(out, 17, "%016llx", (unsigned long long)fnv64(both, strlen(both)));
}

/* ---- accounts and devices ---- */

static const char *kind_name(int32_t kind) { return kind == 1 ? "phone" : kind == 2 ? "tablet" : NULL; }

static uint64_t do_open(Res *r, const char *dir, const uint8_t *ca, int nca, uint64_t vault) {
    if (exists(dir, "restore.pending")) return fail(r, 8), 0;
    if (!exists(dir, "device.bin")) return fail(r, 5), 0;
    if (dev_by_dir(dir)) return fail(r, 7), 0;
    Dev *d = dev_load(dir, "device.bin");
    if (!d) return fail(r, 9), 0;
    if (key_open(r, dir, vault, d->key) || fnv64(d->key, 32) != d->hd.key_check) {
        fail(r, 9);
        dev_free(d);
        return 0;
    }
    if (ca) dev_set_ca(d, ca, nca);
    load_home(d->hd.home, dir);
    return dev_add(d);
}

static void new_recovery_code(Account *a, char *code) {
    new_code(code, 24, 1);
    norm_code(a->code, sizeof a->code, code);
    a->code_at = now_s();
}

static uint64_t do_register(Res *r, const char *dir, const char *home_in, int32_t kind, const uint8_t *ca, int nca, uint64_t vault) {
    Url home;
    Id user, dev;
    if (!norm_home(home, home_in)) return refuse(r, "the home address must start with https://"), 0;
    if (!kind_name(kind)) return panic_(r, "unknown device kind"), 0;
    if (initialised(dir)) return fail(r, 6), 0;
    mkdirs(dir);
    new_id(user);
    new_id(dev);
    Dev *d = dev_new(dir, home, user, dev, kind_name(kind), 1);
    if (ca) dev_set_ca(d, ca, nca);
    if (key_new(r, dir, vault, d->key)) { dev_free(d); return 0; }
    d->hd.key_check = fnv64(d->key, 32);
    load_home(home, dir);
    Account *a = add_row(ACCOUNT, home);
    CPY(a->user, user);
    Device *x = add_row(DEVICE, home);
    CPY(x->user, user);
    CPY(x->dev, dev);
    CPY(x->kind, d->hd.kind);
    x->primary = 1;
    x->added = now_s();
    unlink_in(dir, "enrol.pending");
    dev_save(d, "device.bin");
    return dev_add(d);
}

/* The part of a restore that restore.pending makes resumable: the account on the server gets
 * this new device and a new recovery code, every other device of it is signed out, and contacts,
 * shares, invites and the history the old devices held are gone. Writes a Restored. */
static void finish_restore(Res *r, Dev *d, uint64_t vault) {
    const char *me = d->hd.user;
    Account *a = account(me);
    char code[40];
    uint32_t lost = 0;
    if (!a) { fail(r, 9); dev_free(d); return; }
    EACH_DEL(Device, x, DEVICE) if (EQ(x->user, me) && !EQ(x->dev, d->hd.dev)) del_row(DEVICE, x);
    if (!device(me, d->hd.dev)) {
        Device *x = add_row(DEVICE, d->hd.home);
        CPY(x->user, me);
        CPY(x->dev, d->hd.dev);
        CPY(x->kind, d->hd.kind);
        x->primary = 1;
        x->added = now_s();
    }
    EACH_DEL(Contact, c, CONTACT) if (EQ(c->owner, me)) del_row(CONTACT, c);
    EACH_DEL(Share, s, SHARE) if (EQ(s->owner, me)) del_share(s);
    EACH_DEL(Invite, i, INVITE) if (EQ(i->user, me)) {
        EACH_DEL(Acceptance, x, ACCEPTANCE) if (EQ(x->invite, i->id)) del_row(ACCEPTANCE, x);
        del_row(INVITE, i);
    }
    EACH_DEL(Point, p, POINT) if (EQ(p->user, me)) { del_row(POINT, p); lost++; }
    a = account(me);
    a->paused = 0;
    new_recovery_code(a, code);
    if (key_new(r, d->dir, vault, d->key)) { dev_free(d); return; }
    d->hd.key_check = fnv64(d->key, 32);
    dev_save(d, "device.bin");
    unlink_in(d->dir, "restore.pending");
    unlink_in(d->dir, "enrol.pending");
    p64(&r->out, dev_add(d));
    pstr(&r->out, code);
    p32(&r->out, lost);
    p8(&r->out, 0);
}

static void do_restore(Res *r, const char *dir, const char *home_in, int32_t kind, const char *code,
                       const uint8_t *ca, int nca, uint64_t vault) {
    Url home;
    Id dev;
    char want[40];
    Account *found = NULL;
    if (!norm_home(home, home_in)) return refuse(r, "the home address must start with https://");
    if (!kind_name(kind)) return panic_(r, "unknown device kind");
    if (initialised(dir)) return fail(r, 6);
    load_home(home, dir);
    norm_code(want, sizeof want, code);
    EACH(Account, a, ACCOUNT) if (EQ(a->home, home) && *a->code && EQ(a->code, want)) found = a;
    if (!found) return refuse(r, "no account on this server has that recovery code");
    mkdirs(dir);
    new_id(dev);
    Dev *d = dev_new(dir, home, found->user, dev, kind_name(kind), 1);
    if (ca) dev_set_ca(d, ca, nca);
    dev_save(d, "restore.pending");
    finish_restore(r, d, vault);
}

static void do_resume_restore(Res *r, const char *dir, uint64_t vault) {
    if (!exists(dir, "restore.pending")) return fail(r, exists(dir, "device.bin") ? 9 : 5);
    if (dev_by_dir(dir)) return fail(r, 7);
    Dev *d = dev_load(dir, "restore.pending");
    if (!d) return fail(r, 9);
    load_home(d->hd.home, dir);
    finish_restore(r, d, vault);
}

/* enrol.pending: the new device's id, kind, nonce and the code it shows. */
typedef struct { Id dev; char kind[8]; Id nonce; char code[24]; } Enrol;

static void do_enrol_request(Res *r, const char *dir, int32_t kind, uint64_t vault) {
    Enrol e = { 0 };
    uint8_t key[32];
    char payload[256], check[17];
    if (!kind_name(kind)) return panic_(r, "unknown device kind");
    if (initialised(dir)) return fail(r, 6);
    mkdirs(dir);
    new_id(e.dev);
    new_id(e.nonce);
    CPY(e.kind, kind_name(kind));
    new_code(e.code, 16, 1);
    if (key_new(r, dir, vault, key)) return;
    if (spit(dir, "enrol.pending", &e, sizeof e)) return fail(r, 9);
    code_check(check, e.code, e.nonce);
    snprintf(payload, sizeof payload, "%s %s %s %s", e.dev, e.kind, e.nonce, check);
    w_handover(r, "peltanex-enrol:", payload, e.code);
}

/* A request text: device id, kind, nonce and the check of its code. */
static int read_request(const char *text, char *dev, char *kind, char *nonce, char *check) {
    char payload[512];
    return read_handover(text, "peltanex-enrol:", payload, sizeof payload)
        && sscanf(payload, "%39s %7s %39s %16s", dev, kind, nonce, check) == 4;
}

static void do_read_device_request(Res *r, const char *text) {
    Id dev, nonce;
    char kind[8], check[17];
    if (!read_request(text, dev, kind, nonce, check)) return refuse(r, "that is not a device request");
    pstr(&r->out, dev);
    pstr(&r->out, kind);
}

static void m_add_device(Res *r, Dev *d, const char *request, const char *code) {
    Id dev, nonce;
    char kind[8], check[17], mine[17], answer_code[24], payload[512];
    if (!d->hd.primary) return refuse(r, "only the main phone adds devices");
    if (!read_request(request, dev, kind, nonce, check)) return refuse(r, "that is not a device request");
    code_check(mine, code, nonce);
    if (!EQ(mine, check)) return refuse(r, "the code is not the one of that request");
    if (!device(d->hd.user, dev)) {
        Device *x = add_row(DEVICE, d->hd.home);
        CPY(x->user, d->hd.user);
        CPY(x->dev, dev);
        CPY(x->kind, kind);
        x->added = now_s();
    }
    new_code(answer_code, 16, 1);
    code_check(check, answer_code, nonce);
    snprintf(payload, sizeof payload, "%s %s %s %s %s", dev, d->hd.user, nonce, check, d->hd.home);
    w_handover(r, "peltanex-enrolled:", payload, answer_code);
}

static uint64_t do_enrol_finish(Res *r, const char *dir, const char *response, const char *code,
                                const uint8_t *ca, int nca, uint64_t vault) {
    Enrol e;
    Id dev, user, nonce;
    Url home;
    char payload[768], check[17], mine[17];
    size_t n;
    if (initialised(dir)) return fail(r, 6), 0;
    uint8_t *p = slurp(dir, "enrol.pending", &n);
    if (!p || n != sizeof e) { free(p); return fail(r, 9), 0; }
    memcpy(&e, p, sizeof e);
    free(p);
    if (!read_handover(response, "peltanex-enrolled:", payload, sizeof payload)
        || sscanf(payload, "%39s %39s %39s %16s %255s", dev, user, nonce, check, home) != 5
        || !EQ(dev, e.dev) || !EQ(nonce, e.nonce))
        return refuse(r, "that is not the answer to this device's request"), 0;
    code_check(mine, code, nonce);
    if (!EQ(mine, check)) return refuse(r, "the code is not the one of that answer"), 0;
    load_home(home, dir);
    if (!device(user, dev)) return refuse(r, "the main phone has not added this device"), 0;
    Dev *d = dev_new(dir, home, user, dev, e.kind, 0);
    if (key_open(r, dir, vault, d->key)) { dev_free(d); return 0; }
    d->hd.key_check = fnv64(d->key, 32);
    if (ca) dev_set_ca(d, ca, nca);
    dev_save(d, "device.bin");
    unlink_in(dir, "enrol.pending");
    return dev_add(d);
}

static void m_create_recovery_code(Res *r, Dev *d) {
    char code[40];
    Account *a = account(d->hd.user);
    if (!d->hd.primary) return refuse(r, "only the main phone makes recovery codes");
    if (!a) return fail(r, 9);
    new_recovery_code(a, code);
    put(&r->out, code, strlen(code));
}

static void m_recovery_created_at(Res *r, Dev *d) {
    Account *a = account(d->hd.user);
    r->v = a ? (uint64_t)a->code_at : 0;
}

static void m_devices(Res *r, Dev *d) {
    Buf o = { 0 };
    int n = 0;
    EACH(Device, x, DEVICE) if (EQ(x->user, d->hd.user)) {
        pstr(&o, x->dev);
        pstr(&o, x->kind);
        p8(&o, x->primary);
        p8(&o, 0);
        p64(&o, x->added);
        p8(&o, EQ(x->dev, d->hd.dev));
        n++;
    }
    seq(r, &o, n);
}

static void m_remove_device(Res *r, Dev *d, const char *id) {
    Device *x = device(d->hd.user, id);
    if (!d->hd.primary) return refuse(r, "only the main phone removes devices");
    if (EQ(id, d->hd.dev)) return refuse(r, "a device cannot remove itself");
    if (!x) return refuse(r, "no such device");
    del_row(DEVICE, x);
    r->v = 0; /* every remaining device got the new history key */
}

static void m_status(Res *r, Dev *d) {
    pstr(&r->out, d->hd.home);
    pstr(&r->out, d->hd.user);
    pstr(&r->out, d->hd.dev);
    p8(&r->out, d->hd.primary);
}

/* The CA bytes given at register, restore, enrolment or open: none given, none returned. */
static void m_home_ca(Res *r, Dev *d) {
    p32(&r->out, d->hd.nca);
    put(&r->out, d->ca, d->hd.nca);
}

static void m_finish_pending(Res *r, Dev *d) {
    (void)d;
    r->v = 1; /* nothing is ever deferred here */
}

/* ---- contacts and invites ---- */

static void w_invite(Res *r, Invite *i) {
    char link[400];
    snprintf(link, sizeof link, "%s/i/%s", i->home, i->id);
    pstr(&r->out, i->id);
    pstr(&r->out, link);
    p64(&r->out, i->expires);
}

static void make_invite(Res *r, Dev *d, const char *name, const char *circle_id, uint32_t hours) {
    Invite *i = add_row(INVITE, d->hd.home);
    new_id(i->id);
    CPY(i->user, d->hd.user);
    CPY(i->circle, circle_id);
    CPY(i->name, name);
    i->expires = now_s() + (int64_t)hours * 3600;
    w_invite(r, i);
}

static void m_create_invite(Res *r, Dev *d, const char *name, uint32_t hours) {
    make_invite(r, d, name, "", hours);
}

static void m_create_circle_invite(Res *r, Dev *d, const char *id, const char *name, uint32_t hours) {
    Circle *c = circle(id);
    Member *m = c ? joined(id, d->hd.user) : NULL;
    if (!m || !m->admin) return refuse(r, "only the circle's organiser invites to it");
    if (c->trip && (c->state < 2 || c->state > 4)) return refuse(r, "the trip does not take invites now");
    CPY(m->name, name);
    make_invite(r, d, name, id, hours);
}

/* The invite a link names, if it can still be answered. */
static Invite *open_invite(Dev *d, const char *link) {
    char home[512], id[64] = "";
    while (isspace((unsigned char)*link)) link++;
    const char *at = strstr(link, "/i/");
    if (!at) return NULL;
    snprintf(home, sizeof home, "%.*s", (int)(at - link), link);
    sscanf(at + 3, "%39[0-9a-f]", id);
    Url h;
    if (norm_home(h, home)) load_home(h, d->dir);
    Invite *i = invite(id);
    return i && !i->used && i->expires > now_s() ? i : NULL;
}

static void w_inviter(Res *r, Invite *i, const char *code) {
    pstr(&r->out, i->user);
    pstr(&r->out, i->name);
    pstr(&r->out, i->home);
    opt_str(&r->out, code);
}

static void m_preview_invite(Res *r, Dev *d, const char *link) {
    Invite *i = open_invite(d, link);
    Circle *c = i && *i->circle ? circle(i->circle) : NULL;
    if (!i) return refuse(r, "that is not a working invite link");
    w_inviter(r, i, "");
    opt_str(&r->out, c ? c->name : "");
    p8(&r->out, c != NULL);
    if (c) {
        int n = 0;
        EACH(Member, m, MEMBER) n += EQ(m->circle, c->id) && m->joined;
        p32(&r->out, n);
    }
    p64(&r->out, i->expires);
}

static void m_accept_invite(Res *r, Dev *d, const char *link, const char *name) {
    const char *me = d->hd.user;
    Invite *i = open_invite(d, link);
    char code[8];
    if (!i) return refuse(r, "that invite cannot be answered any more");
    if (EQ(i->user, me)) return refuse(r, "that is your own invite");
    EACH(Acceptance, a, ACCEPTANCE) if (EQ(a->invite, i->id) && EQ(a->user, me)) return refuse(r, "that invite was answered already");
    uint8_t b[6];
    rnd(b, 6);
    for (int k = 0; k < 6; k++) code[k] = (char)('0' + b[k] % 10);
    code[6] = 0;
    Acceptance *a = add_row(ACCEPTANCE, i->home);
    CPY(a->invite, i->id);
    CPY(a->user, me);
    CPY(a->uhome, d->hd.home);
    CPY(a->name, name);
    CPY(a->code, code);
    Contact *c = contact(me, i->user);
    if (!c) {
        c = add_row(CONTACT, d->hd.home);
        CPY(c->owner, me);
        CPY(c->user, i->user);
    }
    CPY(c->uhome, i->home);
    CPY(c->name, i->name);
    CPY(c->code, code);
    if (*i->circle && circle(i->circle) && !member(i->circle, me)) {
        Member *m = add_row(MEMBER, circle(i->circle)->home);
        CPY(m->circle, i->circle);
        CPY(m->user, me);
        CPY(m->uhome, d->hd.home);
        CPY(m->name, name);
    }
    w_inviter(r, i, code);
}

static void m_acceptances(Res *r, Dev *d, const char *id) {
    Invite *i = invite(id);
    Buf o = { 0 };
    int n = 0;
    if (!i || !EQ(i->user, d->hd.user)) return refuse(r, "no such invite");
    EACH(Acceptance, a, ACCEPTANCE) if (EQ(a->invite, id)) {
        pstr(&o, a->user);
        pstr(&o, a->name);
        pstr(&o, a->code);
        n++;
    }
    seq(r, &o, n);
}

static void m_confirm_invite(Res *r, Dev *d, const char *id, const char *user, const char *typed) {
    const char *me = d->hd.user;
    Invite *i = invite(id);
    Acceptance *a = NULL;
    if (!i || !EQ(i->user, me) || i->used) return refuse(r, "that invite is not open");
    EACH(Acceptance, x, ACCEPTANCE) if (EQ(x->invite, id) && EQ(x->user, user)) a = x;
    if (!a) return refuse(r, "nobody of that id answered the invite");
    if (!same_code(typed, a->code)) return refuse(r, "the code does not match");
    Contact *c = contact(me, user);
    if (!c) {
        c = add_row(CONTACT, d->hd.home);
        CPY(c->owner, me);
        CPY(c->user, user);
    }
    CPY(c->uhome, a->uhome);
    CPY(c->name, a->name);
    CPY(c->code, a->code);
    c->verified = 1;
    Circle *ci = *i->circle ? circle(i->circle) : NULL;
    Member *m = ci ? member(ci->id, user) : NULL;
    if (m && !m->joined) {
        m->joined = 1;
        ci->seq++;
    }
    i->used = 1;
    w_contact(&r->out, c);
}

static void m_confirm_contact(Res *r, Dev *d, const char *user, const char *typed) {
    Contact *c = contact(d->hd.user, user);
    if (!c) return refuse(r, "that is not one of your contacts");
    if (!same_code(typed, c->code)) return refuse(r, "the code does not match");
    c->verified = 1;
    w_contact(&r->out, c);
}

static void m_contacts(Res *r, Dev *d) {
    Buf o = { 0 };
    int n = 0;
    EACH(Contact, c, CONTACT) if (EQ(c->owner, d->hd.user)) { w_contact(&o, c); n++; }
    seq(r, &o, n);
}

/* ---- sharing, privacy and pause ---- */

/* My share to a user or circle, made new or set back to nothing published yet. */
static Share *fresh_share(Dev *d, const char *target, int is_circle) {
    Share *s = share_to(d->hd.user, target, is_circle);
    Id id;
    if (s) CPY(id, s->id);
    else {
        new_id(id);
        s = add_row(SHARE, d->hd.home);
    }
    memset(s, 0, sizeof *s);
    CPY(s->home, d->hd.home);
    CPY(s->id, id);
    CPY(s->owner, d->hd.user);
    CPY(s->target, target);
    s->circle = is_circle;
    s->starts = now_s();
    Account *a = account(d->hd.user);
    s->held = a && a->paused;
    return s;
}

static int64_t until_of(int has, uint32_t hours) { return has ? now_s() + (int64_t)hours * 3600 : 0; }

static void m_share_with(Res *r, Dev *d, const char *user, int approx, int has_hours, uint32_t hours) {
    if (!contact(d->hd.user, user)) return refuse(r, "that is not one of your contacts");
    Share *s = fresh_share(d, user, 0);
    s->approx = approx != 0;
    s->until = until_of(has_hours, hours);
    r->v = devices_of(user);
}

static Place *my_place(Dev *d, const char *id) {
    for (int i = 0; i < d->hd.nplace; i++)
        if (EQ(d->place[i].id, id)) return &d->place[i];
    return NULL;
}

static void m_share_places_with(Res *r, Dev *d, const char *user, char **ids, int n, int has_hours, uint32_t hours) {
    if (!contact(d->hd.user, user)) return refuse(r, "that is not one of your contacts");
    if (n > 8) return refuse(r, "share at most eight places");
    for (int i = 0; i < n; i++)
        if (!my_place(d, ids[i])) return refuse(r, "no such place");
    if (!n) {
        Share *s = share_to(d->hd.user, user, 0);
        if (s && s->places) del_share(s);
        return;
    }
    Share *s = fresh_share(d, user, 0);
    s->places = 1;
    s->nplace = n;
    for (int i = 0; i < n; i++) CPY(s->place[i], ids[i]);
    s->until = until_of(has_hours, hours);
    r->v = n;
}

static void m_stop_sharing(Res *r, Dev *d, const char *user) {
    EACH_DEL(Share, s, SHARE) if (EQ(s->owner, d->hd.user) && !s->circle && EQ(s->target, user)) {
        del_share(s);
        r->v++;
    }
}

static void m_sharing_with(Res *r, Dev *d) {
    Buf o = { 0 };
    int n = 0;
    EACH(Share, s, SHARE) if (EQ(s->owner, d->hd.user) && !s->circle && !s->held && !expired(s)) {
        pstr(&o, s->target);
        pstr(&o, name_of(d->hd.user, s->target, NULL));
        p8(&o, s->approx);
        p8(&o, s->places);
        opt_u64(&o, s->until);
        n++;
    }
    seq(r, &o, n);
}

/* Everyone my shares reach (held: those stopAllSharing holds back). */
static void audiences(Res *r, Dev *d, int held) {
    const char *me = d->hd.user;
    Buf o = { 0 };
    int n = 0;
    EACH(Share, s, SHARE) if (EQ(s->owner, me) && s->held == held && !expired(s)) {
        if (!s->circle) {
            w_audience(&o, s, s->target, name_of(me, s->target, NULL), "");
            n++;
            continue;
        }
        EACH(Cover, c, COVER) if (EQ(c->share, s->id) && joined(s->target, c->user)) {
            w_audience(&o, s, c->user, name_of(me, c->user, s->target), s->target);
            n++;
        }
    }
    seq(r, &o, n);
}

static void m_who_can_see_me(Res *r, Dev *d) { audiences(r, d, 0); }
static void m_held_by_pause(Res *r, Dev *d) { audiences(r, d, 1); }

static void m_paused(Res *r, Dev *d) {
    Account *a = account(d->hd.user);
    r->v = a && a->paused;
}

static void m_stop_all_sharing(Res *r, Dev *d) {
    Account *a = account(d->hd.user);
    if (!a) return fail(r, 9);
    a->paused = 1;
    EACH(Share, s, SHARE) if (EQ(s->owner, d->hd.user)) {
        s->held = 1;
        s->has_pos = s->has_rep = 0; /* what was sent is taken back */
    }
    r->v = 1;
}

static void m_resume_sharing(Res *r, Dev *d) {
    Account *a = account(d->hd.user);
    if (!a) return fail(r, 9);
    a->paused = 0;
    EACH(Share, s, SHARE) if (EQ(s->owner, d->hd.user)) s->held = 0;
}

/* cos of x degrees, without libm: reduced to [-180, 180], then its Taylor series. */
static double cos_deg(double x) {
    while (x > 180) x -= 360;
    while (x < -180) x += 360;
    double t = x * 3.14159265358979323846 / 180, term = 1, sum = 1;
    for (int k = 1; k < 12; k++) {
        term *= -t * t / ((2 * k - 1) * (2 * k));
        sum += term;
    }
    return sum;
}

static double round_to(double v, double step) {
    double q = v / step;
    return (double)(int64_t)(q < 0 ? q - 0.5 : q + 0.5) * step;
}

static int inside(Place *p, double lat, double lon) {
    double dy = (lat - p->lat) * 111195.0, dx = (lon - p->lon) * 111195.0 * cos_deg((lat + p->lat) / 2);
    return dx * dx + dy * dy <= (double)p->radius * p->radius;
}

static void m_publish(Res *r, Dev *d, double lat, double lon, int acc, int64_t t, const char *name) {
    const char *me = d->hd.user;
    Account *a = account(me);
    Buf auto_shared = { 0 };
    int nauto = 0;
    uint32_t shares = 0, devices = 0, unreachable = 0;
    if (a && !a->paused) {
        EACH(Share, s, SHARE) if (EQ(s->owner, me) && !s->held && !expired(s)) {
            Circle *c = s->circle ? circle(s->target) : NULL;
            if (s->circle && (!c || !joined(c->id, me) || !trip_live(c))) continue;
            if (c && s->later) {
                EACH(Member, m, MEMBER) if (EQ(m->circle, c->id) && m->joined && !EQ(m->user, me) && !covered(s->id, m->user)) {
                    Cover *v = add_row(COVER, s->home);
                    CPY(v->share, s->id);
                    CPY(v->user, m->user);
                    pstr(&auto_shared, *m->name ? m->name : m->user);
                    nauto++;
                }
            }
            CPY(s->pname, name);
            s->ts = t;
            s->has_pos = !s->places;
            s->has_rep = 0;
            if (s->places) {
                for (int i = 0; i < s->nplace; i++) {
                    Place *p = my_place(d, s->place[i]);
                    if (!p || (s->has_rep && (s->there || !inside(p, lat, lon)))) continue;
                    s->has_rep = 1;
                    s->there = inside(p, lat, lon);
                    CPY(s->rep, p->name);
                }
            } else if (s->approx) { /* about 2 km */
                s->lat = round_to(lat, 0.018);
                double c0 = cos_deg(s->lat);
                s->lon = round_to(lon, 0.018 / (c0 < 0.05 ? 0.05 : c0));
                s->acc = 2000;
            } else {
                s->lat = lat;
                s->lon = lon;
                s->acc = acc;
            }
            shares++;
            if (!c) {
                int n = devices_of(s->target);
                devices += n;
                unreachable += n == 0;
                continue;
            }
            EACH(Cover, v, COVER) if (EQ(v->share, s->id) && joined(c->id, v->user)) {
                int n = devices_of(v->user);
                devices += n;
                unreachable += n == 0;
            }
        }
    }
    p32(&r->out, shares);
    p32(&r->out, devices);
    p32(&r->out, unreachable);
    p32(&r->out, 0);
    seq(r, &auto_shared, nauto);
}

/* A share that reaches me now. */
static int reaches(Share *s, const char *me) {
    if (EQ(s->owner, me) || s->held || expired(s)) return 0;
    if (!s->circle) return EQ(s->target, me);
    Circle *c = circle(s->target);
    return c && joined(c->id, me) && joined(c->id, s->owner) && covered(s->id, me) && trip_live(c);
}

static void m_fetch(Res *r, Dev *d) {
    const char *me = d->hd.user;
    Buf o = { 0 };
    int n = 0;
    int64_t t = now_ms();
    EACH(Share, s, SHARE) if (reaches(s, me)) {
        int sent = s->has_pos || s->has_rep;
        pstr(&o, s->id);
        pstr(&o, s->owner);
        pstr(&o, *s->pname ? s->pname : name_of(me, s->owner, s->circle ? s->target : NULL));
        p8(&o, sent && t - s->ts < 7 * 60 * 1000);
        opt_u64(&o, sent ? s->ts : 0);
        opt_u64(&o, s->until);
        p8(&o, s->has_pos);
        if (s->has_pos) {
            pf64(&o, s->lat);
            pf64(&o, s->lon);
            p8(&o, s->acc >= 0);
            if (s->acc >= 0) p16(&o, s->acc);
            p8(&o, s->approx);
        }
        p8(&o, s->has_rep);
        if (s->has_rep) {
            pstr(&o, s->rep);
            p32(&o, s->there ? 1 : 2);
        }
        n++;
    }
    seq(r, &o, n);
    free(d->last);
    d->last = malloc(r->out.n + 1);
    memcpy(d->last, r->out.p, r->out.n);
    d->hd.nlast = (int32_t)r->out.n;
}

static void m_last_known(Res *r, Dev *d) {
    if (d->hd.nlast) put(&r->out, d->last, d->hd.nlast);
    else p32(&r->out, 0);
}

/* ---- circles and trips ---- */

static void new_circle(Res *r, Dev *d, const char *name, int trip, int64_t starts, int64_t ends) {
    Circle *c = add_row(CIRCLE, d->hd.home);
    new_id(c->id);
    CPY(c->name, name);
    c->trip = trip;
    c->state = trip ? 1 : 0;
    c->seq = 1;
    c->starts = starts;
    c->ends = ends;
    Member *m = add_row(MEMBER, d->hd.home);
    CPY(m->circle, c->id);
    CPY(m->user, d->hd.user);
    CPY(m->uhome, d->hd.home);
    m->admin = m->joined = 1;
    w_circle(&r->out, circle(m->circle), d->hd.user);
}

static void m_create_circle(Res *r, Dev *d, const char *name) { new_circle(r, d, name, 0, 0, 0); }

static void m_create_trip(Res *r, Dev *d, const char *name, uint64_t starts, uint64_t ends) {
    new_circle(r, d, name, 1, (int64_t)starts, (int64_t)ends);
}

static void m_circles(Res *r, Dev *d) {
    Buf o = { 0 };
    int n = 0;
    EACH(Circle, c, CIRCLE) if (member(c->id, d->hd.user)) { w_circle(&o, c, d->hd.user); n++; }
    seq(r, &o, n);
}

static void m_waiting_members(Res *r, Dev *d) {
    const char *me = d->hd.user;
    Buf o = { 0 };
    int n = 0;
    EACH(Share, s, SHARE) if (EQ(s->owner, me) && s->circle && !s->held) {
        EACH(Member, m, MEMBER) if (EQ(m->circle, s->target) && m->joined && !EQ(m->user, me) && !covered(s->id, m->user)) {
            pstr(&o, s->target);
            pstr(&o, m->user);
            pstr(&o, m->name);
            n++;
        }
    }
    seq(r, &o, n);
}

static void m_approve_waiting(Res *r, Dev *d, const char *id, char **users, int n) {
    Share *s = share_to(d->hd.user, id, 1);
    if (!s) return refuse(r, "you do not share with that circle");
    for (int i = 0; i < n; i++)
        if (!joined(id, users[i])) return refuse(r, "they are not in the circle");
    for (int i = 0; i < n; i++)
        if (!covered(s->id, users[i])) {
            Cover *c = add_row(COVER, s->home);
            CPY(c->share, s->id);
            CPY(c->user, users[i]);
            r->v++;
        }
}

static Member *admin_of(Dev *d, const char *id) {
    Member *m = joined(id, d->hd.user);
    return m && m->admin ? m : NULL;
}

/* Takes user out of circle c: their membership, their shares to it, and what shares reach them. */
static void drop_member(Circle *c, const char *user) {
    EACH_DEL(Share, s, SHARE) if (s->circle && EQ(s->target, c->id) && EQ(s->owner, user)) del_share(s);
    EACH(Share, s, SHARE) if (s->circle && EQ(s->target, c->id)) {
        EACH_DEL(Cover, v, COVER) if (EQ(v->share, s->id) && EQ(v->user, user)) del_row(COVER, v);
    }
    del_row(MEMBER, member(c->id, user));
    c->seq++;
}

static void m_remove_member(Res *r, Dev *d, const char *id, const char *user) {
    Circle *c = circle(id);
    if (!c || !admin_of(d, id)) return refuse(r, "only the circle's organiser removes members");
    if (!member(id, user) || EQ(user, d->hd.user)) return refuse(r, "they are not a member");
    drop_member(c, user);
    r->v = 1; /* every member's server was told */
}

static void m_leave_circle(Res *r, Dev *d, const char *id) {
    Circle *c = circle(id);
    Member *m = c ? member(id, d->hd.user) : NULL;
    if (!m) return refuse(r, "you are not in that circle");
    if (m->admin) return refuse(r, "the organiser cannot leave the circle");
    drop_member(c, d->hd.user);
}

static void m_circle_shares(Res *r, Dev *d) {
    Buf o = { 0 };
    int n = 0;
    EACH(Share, s, SHARE) if (EQ(s->owner, d->hd.user) && s->circle && !s->held) {
        pstr(&o, s->target);
        p8(&o, s->approx);
        p8(&o, s->later);
        p64(&o, s->starts);
        opt_u64(&o, s->until);
        n++;
    }
    seq(r, &o, n);
}

/* My share to the circle, made anew for every current member, if the circle is still as the
 * caller last saw it (seq). */
static Share *share_circle(Res *r, Dev *d, const char *id, int64_t seq_seen, int approx) {
    Circle *c = circle(id);
    if (!c || !joined(id, d->hd.user)) return refuse(r, "you are not in that circle"), NULL;
    if (c->seq != seq_seen) return refuse(r, "the circle changed while you were choosing"), NULL;
    EACH_DEL(Share, s, SHARE) if (EQ(s->owner, d->hd.user) && s->circle && EQ(s->target, id)) del_share(s);
    Share *s = fresh_share(d, id, 1);
    s->approx = approx != 0;
    EACH(Member, m, MEMBER) if (EQ(m->circle, id) && m->joined && !EQ(m->user, d->hd.user)) {
        Cover *v = add_row(COVER, s->home);
        CPY(v->share, s->id);
        CPY(v->user, m->user);
        r->v++;
    }
    return s;
}

static void m_share_with_circle(Res *r, Dev *d, const char *id, int64_t seq_seen, int approx, int has_hours, uint32_t hours) {
    Share *s = share_circle(r, d, id, seq_seen, approx);
    if (s) s->until = until_of(has_hours, hours);
}

static void m_share_with_trip(Res *r, Dev *d, const char *id, int64_t seq_seen, int approx, int later) {
    Circle *c = circle(id);
    if (!c || !c->trip) return refuse(r, "that is not a trip");
    Share *s = share_circle(r, d, id, seq_seen, approx);
    if (!s) return;
    c = circle(id);
    s->starts = c->starts;
    s->until = c->ends;
    s->later = later != 0;
}

static void m_stop_sharing_circle(Res *r, Dev *d, const char *id) {
    EACH_DEL(Share, s, SHARE) if (EQ(s->owner, d->hd.user) && s->circle && EQ(s->target, id)) del_share(s);
    r->v = 1; /* read access is taken back at once */
}

static void m_trip_step(Res *r, Dev *d, const char *id, int32_t step) {
    /* to[step - 1][from - 1]: the state a step leads to from each state, 0 where it does not fit */
    static const int8_t to[6][7] = {
        { 2, 0, 0, 0, 0, 0, 0 }, /* INVITE: DRAFT -> INVITING */
        { 0, 3, 0, 0, 0, 0, 0 }, /* SCHEDULE: INVITING -> SCHEDULED */
        { 0, 4, 4, 0, 0, 0, 0 }, /* START: INVITING, SCHEDULED -> ACTIVE */
        { 0, 0, 0, 5, 0, 0, 0 }, /* END: ACTIVE -> ENDED */
        { 0, 0, 0, 0, 6, 0, 0 }, /* ARCHIVE: ENDED -> ARCHIVED */
        { 7, 7, 7, 0, 0, 0, 0 }, /* CANCEL: DRAFT, INVITING, SCHEDULED -> CANCELLED */
    };
    Circle *c = circle(id);
    if (!c || !c->trip || !admin_of(d, id)) return refuse(r, "only the trip's organiser moves it on");
    if (step < 1 || step > 6 || c->state < 1 || c->state > 7 || !to[step - 1][c->state - 1])
        return refuse(r, "that step does not fit where the trip is now");
    c->state = to[step - 1][c->state - 1];
    w_circle(&r->out, c, d->hd.user);
}

/* ---- places, kept on the device ---- */

static void w_place(Buf *o, Place *p) {
    pstr(o, p->id);
    pstr(o, p->name);
    p32(o, p->radius);
}

static void m_add_place(Res *r, Dev *d, const char *name, double lat, double lon, uint32_t radius) {
    size_t chars = 0;
    for (const char *c = name; *c; c++) chars += ((uint8_t)*c & 0xC0) != 0x80;
    if (chars > 40 || d->hd.nplace == MAX_PLACES) return refuse(r, "the name is too long, or there are too many places");
    Place *p = &d->place[d->hd.nplace++];
    memset(p, 0, sizeof *p);
    new_id(p->id);
    CPY(p->name, name);
    p->lat = lat;
    p->lon = lon;
    p->radius = radius;
    w_place(&r->out, p);
}

static void m_places(Res *r, Dev *d) {
    Buf o = { 0 };
    for (int i = 0; i < d->hd.nplace; i++) w_place(&o, &d->place[i]);
    seq(r, &o, d->hd.nplace);
}

static void m_remove_place(Res *r, Dev *d, const char *id) {
    Place *p = my_place(d, id);
    if (!p) return refuse(r, "no such place");
    EACH(Share, s, SHARE) if (EQ(s->owner, d->hd.user) && s->places) {
        for (int i = 0; i < s->nplace; i++)
            if (EQ(s->place[i], id)) return refuse(r, "this place is shared with someone");
    }
    memmove(p, p + 1, (d->place + --d->hd.nplace - p) * sizeof *p);
}

/* ---- timeline: noted on the device, uploaded to the account ---- */

static void m_set_timeline_on(Res *r, Dev *d, int on) {
    (void)r;
    d->hd.timeline = on != 0; /* every device made here is a full device, holding the timeline key */
}

static void m_timeline_on(Res *r, Dev *d) { r->v = d->hd.timeline; }

static void m_note_timeline(Res *r, Dev *d, double lat, double lon, int acc, int64_t t) {
    if (!d->hd.timeline) return;
    for (int i = 0; i < d->hd.npend; i++)
        if (d->pend[i].t == t) return;
    EACH(Point, p, POINT) if (EQ(p->user, d->hd.user) && p->t == t) return;
    d->pend = realloc(d->pend, (d->hd.npend + 1) * sizeof(Point));
    Point *p = &d->pend[d->hd.npend++];
    memset(p, 0, sizeof *p);
    CPY(p->home, d->hd.home);
    CPY(p->user, d->hd.user);
    p->t = t;
    p->lat = lat;
    p->lon = lon;
    p->acc = acc;
    r->v = 1;
}

static void m_flush_timeline(Res *r, Dev *d) {
    for (int i = 0; i < d->hd.npend; i++) memcpy(add_row(POINT, d->hd.home), &d->pend[i], sizeof(Point));
    r->v = d->hd.npend;
    d->hd.npend = 0;
}

static int64_t day_of(int64_t t_ms) { return t_ms >= 0 ? t_ms / 86400000 : -((-t_ms + 86399999) / 86400000); }

static int by_time(const void *a, const void *b) {
    int64_t x = ((const Point *)a)->t, y = ((const Point *)b)->t;
    return (x > y) - (x < y);
}

/* My points, uploaded and not yet, sorted by time; all days when day < 0. Returns the count. */
static int my_points(Dev *d, int64_t day, Point **out) {
    int n = 0;
    Point *v = malloc((tab[POINT].n + d->hd.npend + 1) * sizeof(Point));
    EACH(Point, p, POINT) if (EQ(p->user, d->hd.user) && (day < 0 || day_of(p->t) == day)) v[n++] = *p;
    for (int i = 0; i < d->hd.npend; i++)
        if (day < 0 || day_of(d->pend[i].t) == day) v[n++] = d->pend[i];
    qsort(v, n, sizeof *v, by_time);
    *out = v;
    return n;
}

static void date_of(char *out, size_t cap, int64_t t_ms, int with_time) {
    time_t s = (time_t)(t_ms >= 0 ? t_ms / 1000 : -((-t_ms + 999) / 1000));
    struct tm tm;
    gmtime_r(&s, &tm);
    strftime(out, cap, with_time ? "%Y-%m-%dT%H:%M:%S" : "%Y-%m-%d", &tm);
}

static void m_timeline_days(Res *r, Dev *d) {
    Point *v;
    int np = my_points(d, -1, &v), n = 0;
    Buf o = { 0 };
    char date[32];
    for (int i = 0; i < np; i++) {
        if (i && day_of(v[i].t) == day_of(v[i - 1].t)) continue;
        date_of(date, sizeof date, v[i].t, 0);
        p32(&o, (uint32_t)day_of(v[i].t));
        pstr(&o, date);
        n++;
    }
    free(v);
    seq(r, &o, n);
}

static void m_timeline_day(Res *r, Dev *d, uint32_t day) {
    Point *v;
    int n = my_points(d, day, &v);
    Buf o = { 0 };
    for (int i = 0; i < n; i++) {
        p64(&o, v[i].t);
        pf64(&o, v[i].lat);
        pf64(&o, v[i].lon);
        p8(&o, v[i].acc >= 0);
        if (v[i].acc >= 0) p16(&o, v[i].acc);
    }
    free(v);
    seq(r, &o, n);
}

static void m_timeline_gpx(Res *r, Dev *d, uint32_t day) {
    Point *v;
    int n = my_points(d, day, &v);
    char line[256], when[32];
    date_of(when, sizeof when, (int64_t)day * 86400000, 0);
    snprintf(line, sizeof line,
             "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
             "<gpx version=\"1.1\" creator=\"Peltanex\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n"
             "<trk><name>%s</name><trkseg>\n", when);
    put(&r->out, line, strlen(line));
    for (int i = 0; i < n; i++) {
        date_of(when, sizeof when, v[i].t, 1);
        snprintf(line, sizeof line, "<trkpt lat=\"%.7f\" lon=\"%.7f\"><time>%s.%03dZ</time></trkpt>\n",
                 v[i].lat, v[i].lon, when, (int)(((v[i].t % 1000) + 1000) % 1000));
        put(&r->out, line, strlen(line));
    }
    const char *end = "</trkseg></trk>\n</gpx>\n";
    put(&r->out, end, strlen(end));
    free(v);
}

static void m_forget_timeline(Res *r, Dev *d, int has_day, uint32_t day) {
    EACH_DEL(Point, p, POINT) if (EQ(p->user, d->hd.user) && (!has_day || day_of(p->t) == day)) {
        del_row(POINT, p);
        r->v++;
    }
    int k = 0;
    for (int i = 0; i < d->hd.npend; i++) {
        if (!has_day || day_of(d->pend[i].t) == day) r->v++;
        else d->pend[k++] = d->pend[i];
    }
    d->hd.npend = k;
}

/* ---- push ---- */

static void m_push_use_unifiedpush(Res *r, Dev *d, const char *gateway, const char *endpoint) {
    Device *x = device(d->hd.user, d->hd.dev);
    if (!x) return fail401(r);
    CPY(x->gateway, gateway);
    CPY(x->endpoint, endpoint);
}

static void m_push_status(Res *r, Dev *d) {
    Device *x = device(d->hd.user, d->hd.dev);
    int n = 0;
    EACH(Device, y, DEVICE) n += EQ(y->user, d->hd.user) && *y->endpoint;
    pstr(&r->out, x ? x->gateway : "");
    p32(&r->out, n);
}

static void m_push_clear(Res *r, Dev *d) {
    Device *x = device(d->hd.user, d->hd.dev);
    if (!x) return fail401(r);
    *x->gateway = *x->endpoint = 0;
}

/* ---- arguments ---- */

static void *keep(Res *r, void *p) {
    if (r->ntmp < 8) r->tmp[r->ntmp++] = p;
    return p;
}

/* A top-level String argument: raw UTF-8. */
static char *arg_str(Res *r, RustBuffer b) {
    char *s = malloc(b.len + 1);
    if (b.len) memcpy(s, b.data, b.len);
    s[b.len] = 0;
    free(b.data);
    return keep(r, s);
}

/* A top-level String used as a directory, without a trailing '/'. */
static char *arg_dir(Res *r, RustBuffer b) {
    char *s = arg_str(r, b);
    for (size_t n = strlen(s); n > 1 && s[n - 1] == '/'; n--) s[n - 1] = 0;
    return s;
}

/* Option<int> of the given width: -1 when empty. */
static int64_t arg_opt(RustBuffer b, int bytes) {
    Rd r = { b.data, (size_t)b.len, 0, 0 };
    int64_t v = rbe(&r, 1) ? (int64_t)rbe(&r, bytes) : -1;
    free(b.data);
    return r.bad ? -1 : v;
}

static int32_t arg_enum(RustBuffer b) {
    Rd r = { b.data, (size_t)b.len, 0, 0 };
    int32_t v = (int32_t)rbe(&r, 4);
    free(b.data);
    return v;
}

/* Option<bytes>: NULL when empty. */
static uint8_t *arg_opt_bytes(Res *r, RustBuffer b, int *n) {
    Rd rd = { b.data, (size_t)b.len, 0, 0 };
    uint8_t *p = NULL;
    *n = 0;
    if (rbe(&rd, 1)) {
        size_t k = (uint32_t)rbe(&rd, 4);
        if (!rd.bad && k <= rd.n - rd.i) {
            p = keep(r, malloc(k + 1));
            memcpy(p, b.data + rd.i, k);
            *n = (int)k;
        }
    }
    free(b.data);
    return p;
}

/* Vec<String>: the strings, kept with the call. */
static char **arg_strs(Res *r, RustBuffer b, int *n) {
    Rd rd = { b.data, (size_t)b.len, 0, 0 };
    uint32_t k = (uint32_t)rbe(&rd, 4);
    if (k > b.len) k = 0;
    char **v = keep(r, calloc(k + 1, sizeof *v));
    Buf all = { 0 };
    size_t *at = calloc(k + 1, sizeof *at);
    for (uint32_t i = 0; i < k; i++) {
        char *s = rstr(&rd);
        at[i] = all.n;
        put(&all, s, strlen(s) + 1);
        free(s);
    }
    put(&all, "", 1);
    keep(r, all.p);
    for (uint32_t i = 0; i < k; i++) v[i] = (char *)all.p + at[i];
    free(at);
    free(b.data);
    *n = rd.bad ? 0 : (int)k;
    return v;
}

/* ---- entry points ---- */

/* Takes the lock and the device a method was called on; NULL (and r's error) when the call
 * cannot go on. A device its account has signed out is answered with 401 by the server. */
static Dev *enter(Res *r, uint64_t h, int server) {
    pthread_mutex_lock(&mu);
    Dev *d = dev_find(h);
    if (!d) panic_(r, "no such device handle");
    else if (server && !device(d->hd.user, d->hd.dev)) fail401(r);
    return r->code ? NULL : d;
}

/* Stores what changed, releases the handle the call was given, and makes the future. */
static uint64_t leave(Res *r, uint64_t h) {
    Dev *d = dev_find(h);
    if (d && exists(d->dir, "device.bin")) dev_save(d, "device.bin");
    save_homes();
    dev_unref(h);
    pthread_mutex_unlock(&mu);
    return fut_new(r);
}

#define RUN(server, call)               \
    Dev *d = enter(&r, h, server);      \
    if (d) call;                        \
    return leave(&r, h)
#define METHOD(name) uint64_t uniffi_peltanex_ffi_fn_method_wherzadevice_##name

uint64_t uniffi_peltanex_ffi_fn_clone_wherzadevice(uint64_t h, RustCallStatus *st) {
    pthread_mutex_lock(&mu);
    Dev *d = dev_find(h);
    if (d) d->refs++;
    pthread_mutex_unlock(&mu);
    if (!d) {
        Res r = { 0 };
        panic_(&r, "no such device handle");
        free(sync_ret(&r, st).data);
    }
    return h;
}

void uniffi_peltanex_ffi_fn_free_wherzadevice(uint64_t h, RustCallStatus *st) {
    (void)st;
    dev_drop_handle(h);
}

uint64_t uniffi_peltanex_ffi_fn_constructor_wherzadevice_open(RustBuffer dir, RustBuffer caPem, RustBuffer vault) {
    Res r = { 0 };
    int nca;
    char *d = arg_dir(&r, dir);
    uint8_t *ca = arg_opt_bytes(&r, caPem, &nca);
    uint64_t v = vault_of(vault);
    pthread_mutex_lock(&mu);
    r.v = do_open(&r, d, ca, nca, v);
    pthread_mutex_unlock(&mu);
    vault_free(v);
    return fut_new(&r);
}

uint64_t uniffi_peltanex_ffi_fn_constructor_wherzadevice_register(RustBuffer dir, RustBuffer home, RustBuffer kind,
        RustBuffer registrationCode, RustBuffer caPem, RustBuffer vault) {
    Res r = { 0 };
    int nca;
    char *d = arg_dir(&r, dir), *hm = arg_str(&r, home);
    int32_t k = arg_enum(kind);
    free(registrationCode.data); /* this server asks for no registration code */
    uint8_t *ca = arg_opt_bytes(&r, caPem, &nca);
    uint64_t v = vault_of(vault);
    pthread_mutex_lock(&mu);
    r.v = do_register(&r, d, hm, k, ca, nca, v);
    save_homes();
    pthread_mutex_unlock(&mu);
    vault_free(v);
    return fut_new(&r);
}

uint64_t uniffi_peltanex_ffi_fn_func_restore(RustBuffer dir, RustBuffer home, RustBuffer kind, RustBuffer recoveryCode,
        RustBuffer caPem, RustBuffer vault) {
    Res r = { 0 };
    int nca;
    char *d = arg_dir(&r, dir), *hm = arg_str(&r, home);
    int32_t k = arg_enum(kind);
    char *code = arg_str(&r, recoveryCode);
    uint8_t *ca = arg_opt_bytes(&r, caPem, &nca);
    uint64_t v = vault_of(vault);
    pthread_mutex_lock(&mu);
    do_restore(&r, d, hm, k, code, ca, nca, v);
    save_homes();
    pthread_mutex_unlock(&mu);
    vault_free(v);
    return fut_new(&r);
}

uint64_t uniffi_peltanex_ffi_fn_func_resume_restore(RustBuffer dir, RustBuffer kind, RustBuffer vault) {
    Res r = { 0 };
    char *d = arg_dir(&r, dir);
    arg_enum(kind); /* the kind written when the restore began is kept */
    uint64_t v = vault_of(vault);
    pthread_mutex_lock(&mu);
    do_resume_restore(&r, d, v);
    save_homes();
    pthread_mutex_unlock(&mu);
    vault_free(v);
    return fut_new(&r);
}

RustBuffer uniffi_peltanex_ffi_fn_func_enrol_request(RustBuffer dir, RustBuffer kind, RustBuffer vault, RustCallStatus *st) {
    Res r = { 0 };
    char *d = arg_dir(&r, dir);
    int32_t k = arg_enum(kind);
    uint64_t v = vault_of(vault);
    pthread_mutex_lock(&mu);
    do_enrol_request(&r, d, k, v);
    pthread_mutex_unlock(&mu);
    vault_free(v);
    return sync_ret(&r, st);
}

RustBuffer uniffi_peltanex_ffi_fn_func_read_device_request(RustBuffer request, RustCallStatus *st) {
    Res r = { 0 };
    do_read_device_request(&r, arg_str(&r, request));
    return sync_ret(&r, st);
}

uint64_t uniffi_peltanex_ffi_fn_func_enrol_finish(RustBuffer dir, RustBuffer response, RustBuffer code, RustBuffer caPem,
        RustBuffer vault) {
    Res r = { 0 };
    int nca;
    char *d = arg_dir(&r, dir), *resp = arg_str(&r, response), *c = arg_str(&r, code);
    uint8_t *ca = arg_opt_bytes(&r, caPem, &nca);
    uint64_t v = vault_of(vault);
    pthread_mutex_lock(&mu);
    r.v = do_enrol_finish(&r, d, resp, c, ca, nca, v);
    save_homes();
    pthread_mutex_unlock(&mu);
    vault_free(v);
    return fut_new(&r);
}

RustBuffer uniffi_peltanex_ffi_fn_func_core_version(RustCallStatus *st) {
    Res r = { 0 };
    put(&r.out, "peltanex-standin 0.1", 20);
    return sync_ret(&r, st);
}

RustBuffer uniffi_peltanex_ffi_fn_method_wherzadevice_status(uint64_t h, RustCallStatus *st) {
    Res r = { 0 };
    Dev *d = enter(&r, h, 0);
    if (d) m_status(&r, d);
    dev_unref(h);
    pthread_mutex_unlock(&mu);
    return sync_ret(&r, st);
}

RustBuffer uniffi_peltanex_ffi_fn_method_wherzadevice_last_known(uint64_t h, RustCallStatus *st) {
    Res r = { 0 };
    Dev *d = enter(&r, h, 0);
    if (d) m_last_known(&r, d);
    dev_unref(h);
    pthread_mutex_unlock(&mu);
    return sync_ret(&r, st);
}

METHOD(accept_invite)(uint64_t h, RustBuffer link, RustBuffer myName) {
    Res r = { 0 };
    char *l = arg_str(&r, link), *n = arg_str(&r, myName);
    RUN(1, m_accept_invite(&r, d, l, n));
}
METHOD(acceptances)(uint64_t h, RustBuffer inviteId) {
    Res r = { 0 };
    char *i = arg_str(&r, inviteId);
    RUN(1, m_acceptances(&r, d, i));
}
METHOD(add_device)(uint64_t h, RustBuffer request, RustBuffer code) {
    Res r = { 0 };
    char *q = arg_str(&r, request), *c = arg_str(&r, code);
    RUN(1, m_add_device(&r, d, q, c));
}
METHOD(add_place)(uint64_t h, RustBuffer name, double latitude, double longitude, int32_t radiusM) {
    Res r = { 0 };
    char *n = arg_str(&r, name);
    RUN(0, m_add_place(&r, d, n, latitude, longitude, (uint32_t)radiusM));
}
METHOD(approve_waiting)(uint64_t h, RustBuffer circleId, RustBuffer userIds) {
    Res r = { 0 };
    int n;
    char *c = arg_str(&r, circleId), **u = arg_strs(&r, userIds, &n);
    RUN(1, m_approve_waiting(&r, d, c, u, n));
}
METHOD(circle_shares)(uint64_t h) { Res r = { 0 }; RUN(1, m_circle_shares(&r, d)); }
METHOD(circles)(uint64_t h) { Res r = { 0 }; RUN(1, m_circles(&r, d)); }
METHOD(confirm_contact)(uint64_t h, RustBuffer userId, RustBuffer typed) {
    Res r = { 0 };
    char *u = arg_str(&r, userId), *t = arg_str(&r, typed);
    RUN(1, m_confirm_contact(&r, d, u, t));
}
METHOD(confirm_invite)(uint64_t h, RustBuffer inviteId, RustBuffer userId, RustBuffer typed) {
    Res r = { 0 };
    char *i = arg_str(&r, inviteId), *u = arg_str(&r, userId), *t = arg_str(&r, typed);
    RUN(1, m_confirm_invite(&r, d, i, u, t));
}
METHOD(contacts)(uint64_t h) { Res r = { 0 }; RUN(1, m_contacts(&r, d)); }
METHOD(create_circle)(uint64_t h, RustBuffer name) {
    Res r = { 0 };
    char *n = arg_str(&r, name);
    RUN(1, m_create_circle(&r, d, n));
}
METHOD(create_circle_invite)(uint64_t h, RustBuffer circleId, RustBuffer myName, int32_t hours) {
    Res r = { 0 };
    char *c = arg_str(&r, circleId), *n = arg_str(&r, myName);
    RUN(1, m_create_circle_invite(&r, d, c, n, (uint32_t)hours));
}
METHOD(create_invite)(uint64_t h, RustBuffer myName, int32_t hours) {
    Res r = { 0 };
    char *n = arg_str(&r, myName);
    RUN(1, m_create_invite(&r, d, n, (uint32_t)hours));
}
METHOD(create_recovery_code)(uint64_t h) { Res r = { 0 }; RUN(1, m_create_recovery_code(&r, d)); }
METHOD(create_trip)(uint64_t h, RustBuffer name, uint64_t startsAt, uint64_t endsAt) {
    Res r = { 0 };
    char *n = arg_str(&r, name);
    RUN(1, m_create_trip(&r, d, n, startsAt, endsAt));
}
METHOD(devices)(uint64_t h) { Res r = { 0 }; RUN(1, m_devices(&r, d)); }
METHOD(fetch)(uint64_t h) { Res r = { 0 }; RUN(1, m_fetch(&r, d)); }
METHOD(finish_pending)(uint64_t h) { Res r = { 0 }; RUN(1, m_finish_pending(&r, d)); }
METHOD(flush_timeline)(uint64_t h) { Res r = { 0 }; RUN(1, m_flush_timeline(&r, d)); }
METHOD(forget_timeline)(uint64_t h, RustBuffer day) {
    Res r = { 0 };
    int64_t v = arg_opt(day, 4);
    RUN(1, m_forget_timeline(&r, d, v >= 0, (uint32_t)v));
}
METHOD(held_by_pause)(uint64_t h) { Res r = { 0 }; RUN(1, m_held_by_pause(&r, d)); }
METHOD(home_ca)(uint64_t h) { Res r = { 0 }; RUN(0, m_home_ca(&r, d)); }
METHOD(leave_circle)(uint64_t h, RustBuffer circleId) {
    Res r = { 0 };
    char *c = arg_str(&r, circleId);
    RUN(1, m_leave_circle(&r, d, c));
}
METHOD(note_timeline)(uint64_t h, double latitude, double longitude, RustBuffer accuracyM, uint64_t fixTimeMs) {
    Res r = { 0 };
    int acc = (int)arg_opt(accuracyM, 2);
    RUN(0, m_note_timeline(&r, d, latitude, longitude, acc, (int64_t)fixTimeMs));
}
METHOD(paused)(uint64_t h) { Res r = { 0 }; RUN(1, m_paused(&r, d)); }
METHOD(places)(uint64_t h) { Res r = { 0 }; RUN(0, m_places(&r, d)); }
METHOD(preview_invite)(uint64_t h, RustBuffer link) {
    Res r = { 0 };
    char *l = arg_str(&r, link);
    RUN(1, m_preview_invite(&r, d, l));
}
METHOD(publish)(uint64_t h, double latitude, double longitude, RustBuffer accuracyM, uint64_t fixTimeMs, RustBuffer myName) {
    Res r = { 0 };
    int acc = (int)arg_opt(accuracyM, 2);
    char *n = arg_str(&r, myName);
    RUN(1, m_publish(&r, d, latitude, longitude, acc, (int64_t)fixTimeMs, n));
}
METHOD(push_clear)(uint64_t h) { Res r = { 0 }; RUN(1, m_push_clear(&r, d)); }
METHOD(push_status)(uint64_t h) { Res r = { 0 }; RUN(1, m_push_status(&r, d)); }
METHOD(push_use_unifiedpush)(uint64_t h, RustBuffer gateway, RustBuffer gatewayKey, RustBuffer endpoint, RustBuffer appId) {
    Res r = { 0 };
    char *g = arg_str(&r, gateway), *e = arg_str(&r, endpoint);
    free(gatewayKey.data); /* nothing is pushed from here, so neither key nor app id is needed */
    free(appId.data);
    RUN(1, m_push_use_unifiedpush(&r, d, g, e));
}
METHOD(recovery_created_at)(uint64_t h) { Res r = { 0 }; RUN(1, m_recovery_created_at(&r, d)); }
METHOD(remove_device)(uint64_t h, RustBuffer deviceId) {
    Res r = { 0 };
    char *i = arg_str(&r, deviceId);
    RUN(1, m_remove_device(&r, d, i));
}
METHOD(remove_member)(uint64_t h, RustBuffer circleId, RustBuffer userId) {
    Res r = { 0 };
    char *c = arg_str(&r, circleId), *u = arg_str(&r, userId);
    RUN(1, m_remove_member(&r, d, c, u));
}
METHOD(remove_place)(uint64_t h, RustBuffer placeId) {
    Res r = { 0 };
    char *p = arg_str(&r, placeId);
    RUN(0, m_remove_place(&r, d, p));
}
METHOD(resume_sharing)(uint64_t h) { Res r = { 0 }; RUN(1, m_resume_sharing(&r, d)); }
METHOD(set_timeline_on)(uint64_t h, int8_t on) { Res r = { 0 }; RUN(0, m_set_timeline_on(&r, d, on)); }
METHOD(share_places_with)(uint64_t h, RustBuffer userId, RustBuffer placeIds, RustBuffer hours) {
    Res r = { 0 };
    int n;
    char *u = arg_str(&r, userId), **p = arg_strs(&r, placeIds, &n);
    int64_t hr = arg_opt(hours, 4);
    RUN(1, m_share_places_with(&r, d, u, p, n, hr >= 0, (uint32_t)hr));
}
METHOD(share_with)(uint64_t h, RustBuffer userId, int8_t approximate, RustBuffer hours) {
    Res r = { 0 };
    char *u = arg_str(&r, userId);
    int64_t hr = arg_opt(hours, 4);
    RUN(1, m_share_with(&r, d, u, approximate, hr >= 0, (uint32_t)hr));
}
METHOD(share_with_circle)(uint64_t h, RustBuffer circleId, uint64_t seq, int8_t approximate, RustBuffer hours) {
    Res r = { 0 };
    char *c = arg_str(&r, circleId);
    int64_t hr = arg_opt(hours, 4);
    RUN(1, m_share_with_circle(&r, d, c, (int64_t)seq, approximate, hr >= 0, (uint32_t)hr));
}
METHOD(share_with_trip)(uint64_t h, RustBuffer circleId, uint64_t seq, int8_t approximate, int8_t everyoneAddedLater) {
    Res r = { 0 };
    char *c = arg_str(&r, circleId);
    RUN(1, m_share_with_trip(&r, d, c, (int64_t)seq, approximate, everyoneAddedLater));
}
METHOD(sharing_with)(uint64_t h) { Res r = { 0 }; RUN(1, m_sharing_with(&r, d)); }
METHOD(stop_all_sharing)(uint64_t h) { Res r = { 0 }; RUN(1, m_stop_all_sharing(&r, d)); }
METHOD(stop_sharing)(uint64_t h, RustBuffer userId) {
    Res r = { 0 };
    char *u = arg_str(&r, userId);
    RUN(1, m_stop_sharing(&r, d, u));
}
METHOD(stop_sharing_circle)(uint64_t h, RustBuffer circleId) {
    Res r = { 0 };
    char *c = arg_str(&r, circleId);
    RUN(1, m_stop_sharing_circle(&r, d, c));
}
METHOD(timeline_day)(uint64_t h, int32_t day) { Res r = { 0 }; RUN(1, m_timeline_day(&r, d, (uint32_t)day)); }
METHOD(timeline_days)(uint64_t h) { Res r = { 0 }; RUN(1, m_timeline_days(&r, d)); }
METHOD(timeline_gpx)(uint64_t h, int32_t day) { Res r = { 0 }; RUN(1, m_timeline_gpx(&r, d, (uint32_t)day)); }
METHOD(timeline_on)(uint64_t h) { Res r = { 0 }; RUN(0, m_timeline_on(&r, d)); }
METHOD(trip_step)(uint64_t h, RustBuffer circleId, RustBuffer step) {
    Res r = { 0 };
    char *c = arg_str(&r, circleId);
    int32_t s = arg_enum(step);
    RUN(1, m_trip_step(&r, d, c, s));
}
METHOD(waiting_members)(uint64_t h) { Res r = { 0 }; RUN(1, m_waiting_members(&r, d)); }
METHOD(who_can_see_me)(uint64_t h) { Res r = { 0 }; RUN(1, m_who_can_see_me(&r, d)); }
