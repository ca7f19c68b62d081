/*
 * Stand-in for the native core peltanex_ffi, which cannot be had here: the calling machinery its
 * Kotlin bindings (com.peltanex.core, UniffiLib.kt and IntegrityCheckingUniffiLib.kt) drive. That
 * is the buffer allocator, the future protocol (every future is READY when made), the KeyVault
 * callback table, the contract version and checksums, and the records' debug texts. The calls
 * themselves, and the home server they reach, are in core.c.
 */
#include "peltanex_ffi.h"

#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* ---- buffers ---- */

void put(Buf *b, const void *p, size_t n) {
    if (b->n + n > b->cap) {
        b->cap = (b->n + n) * 2 + 64;
        b->p = realloc(b->p, b->cap);
    }
    if (n) memcpy(b->p + b->n, p, n);
    b->n += n;
}

void pbe(Buf *b, uint64_t v, int bytes) {
    uint8_t t[8];
    for (int i = 0; i < bytes; i++) t[i] = (uint8_t)(v >> (8 * (bytes - 1 - i)));
    put(b, t, bytes);
}

void pf64(Buf *b, double d) {
    uint64_t u;
    memcpy(&u, &d, 8);
    p64(b, u);
}

void pstr(Buf *b, const char *s) {
    size_t n = strlen(s);
    p32(b, n);
    put(b, s, n);
}

uint64_t rbe(Rd *r, int bytes) {
    uint64_t v = 0;
    if (r->bad || r->i + bytes > r->n) { r->bad = 1; return 0; }
    for (int i = 0; i < bytes; i++) v = v << 8 | r->p[r->i++];
    return v;
}

char *rstr(Rd *r) {
    size_t n = (uint32_t)rbe(r, 4);
    if (r->bad || n > r->n - r->i) { r->bad = 1; n = 0; }
    char *s = malloc(n + 1);
    memcpy(s, r->p + r->i, n);
    s[n] = 0;
    r->i += n;
    return s;
}

RustBuffer rb_new(const void *p, size_t n) {
    RustBuffer b = { (int64_t)n, (int64_t)n, calloc(n ? n : 1, 1) };
    if (n) memcpy(b.data, p, n);
    return b;
}

RustBuffer rb_of(Buf *b) {
    RustBuffer r = rb_new(b->p, b->n);
    free(b->p);
    memset(b, 0, sizeof *b);
    return r;
}

RustBuffer ffi_peltanex_ffi_rustbuffer_alloc(uint64_t size, RustCallStatus *st) {
    (void)st;
    RustBuffer b = { (int64_t)size, (int64_t)size, calloc(size ? size : 1, 1) };
    return b;
}

RustBuffer ffi_peltanex_ffi_rustbuffer_from_bytes(ForeignBytes bytes, RustCallStatus *st) {
    (void)st;
    return rb_new(bytes.data, bytes.len > 0 ? (size_t)bytes.len : 0);
}

void ffi_peltanex_ffi_rustbuffer_free(RustBuffer buf, RustCallStatus *st) {
    (void)st;
    free(buf.data);
}

RustBuffer ffi_peltanex_ffi_rustbuffer_reserve(RustBuffer buf, uint64_t additional, RustCallStatus *st) {
    (void)st;
    uint64_t want = (uint64_t)buf.len + additional;
    if (want > (uint64_t)buf.capacity) {
        buf.data = realloc(buf.data, want ? want : 1);
        memset(buf.data + buf.capacity, 0, want - buf.capacity);
        buf.capacity = (int64_t)want;
    }
    return buf;
}

/* ---- outcomes and errors ---- */

void fail(Res *r, int tag) {
    if (r->code) return;
    r->code = 1;
    p32(&r->err, tag);
}

void refuse(Res *r, const char *reason) {
    if (r->code) return;
    fail(r, 11);
    pstr(&r->err, reason);
}

void fail401(Res *r) {
    if (r->code) return;
    fail(r, 3);
    p16(&r->err, 401);
}

void panic_(Res *r, const char *msg) {
    if (r->code) return;
    r->code = 2;
    put(&r->err, msg, strlen(msg));
}

static void res_done(Res *r) {
    for (int i = 0; i < r->ntmp; i++) free(r->tmp[i]);
    free(r->out.p);
    free(r->err.p);
}

RustBuffer sync_ret(Res *r, RustCallStatus *st) {
    RustBuffer out = { 0, 0, NULL };
    if (r->code) {
        st->code = r->code;
        st->error_buf = rb_of(&r->err);
    } else {
        out = rb_of(&r->out);
    }
    res_done(r);
    return out;
}

/* ---- futures: the work is done when the call is made, so every poll answers READY ---- */

typedef struct { int8_t code; RustBuffer err, rb; uint64_t v; } Future;

uint64_t fut_new(Res *r) {
    Future *f = calloc(1, sizeof *f);
    f->code = r->code;
    if (r->code) f->err = rb_of(&r->err);
    else f->rb = rb_of(&r->out);
    f->v = r->v;
    res_done(r);
    return (uint64_t)(uintptr_t)f;
}

static uint64_t fut_complete(uint64_t h, RustCallStatus *st, RustBuffer *rb) {
    Future *f = (Future *)(uintptr_t)h;
    if (f->code) {
        st->code = f->code;
        st->error_buf = f->err;
        f->err.data = NULL;
        return 0;
    }
    if (rb) {
        *rb = f->rb;
        f->rb.data = NULL;
    }
    return f->v;
}

static void fut_free(uint64_t h) {
    Future *f = (Future *)(uintptr_t)h;
    free(f->err.data);
    free(f->rb.data);
    free(f);
}

#define FUTURE_FAMILY(fam)                                                                      \
    void ffi_peltanex_ffi_rust_future_poll_##fam(uint64_t h, Continuation cb, uint64_t data) { \
        (void)h;                                                                                \
        cb(data, 0);                                                                            \
    }                                                                                           \
    void ffi_peltanex_ffi_rust_future_cancel_##fam(uint64_t h) { (void)h; }                    \
    void ffi_peltanex_ffi_rust_future_free_##fam(uint64_t h) { fut_free(h); }
#define COMPLETE(fam, T)                                                             \
    FUTURE_FAMILY(fam)                                                               \
    T ffi_peltanex_ffi_rust_future_complete_##fam(uint64_t h, RustCallStatus *st) { \
        return (T)fut_complete(h, st, NULL);                                         \
    }
COMPLETE(u8, uint8_t)
COMPLETE(i8, int8_t)
COMPLETE(u16, uint16_t)
COMPLETE(i16, int16_t)
COMPLETE(u32, uint32_t)
COMPLETE(i32, int32_t)
COMPLETE(u64, uint64_t)
COMPLETE(i64, uint64_t)
COMPLETE(f32, float)
COMPLETE(f64, double)
FUTURE_FAMILY(void)
FUTURE_FAMILY(rust_buffer)

void ffi_peltanex_ffi_rust_future_complete_void(uint64_t h, RustCallStatus *st) {
    fut_complete(h, st, NULL);
}

RustBuffer ffi_peltanex_ffi_rust_future_complete_rust_buffer(uint64_t h, RustCallStatus *st) {
    RustBuffer rb = { 0, 0, NULL };
    fut_complete(h, st, &rb);
    return rb;
}

/* ---- the KeyVault callback table ---- */

static VTable vt;
static int have_vt;

void uniffi_peltanex_ffi_fn_init_callback_vtable_keyvault(const VTable *vtable) {
    vt = *vtable;
    have_vt = 1;
}

uint64_t vault_of(RustBuffer opt) {
    Rd r = { opt.data, (size_t)opt.len, 0, 0 };
    uint64_t h = rbe(&r, 1) ? rbe(&r, 8) : 0;
    free(opt.data);
    return r.bad ? 0 : h;
}

void vault_free(uint64_t h) {
    if (h && have_vt) vt.free(h);
}

/* Calls the Kotlin vault's wrap or unwrap on n bytes; the result is malloc'd, NULL on failure. */
uint8_t *vault_call(uint64_t h, int unwrap, const uint8_t *in, size_t n, size_t *outn) {
    if (!h || !have_vt) return NULL;
    Buf b = { 0 };
    p32(&b, n);
    put(&b, in, n);
    RustBuffer out = { 0, 0, NULL };
    RustCallStatus st = { 0 };
    (unwrap ? vt.unwrap : vt.wrap)(h, rb_of(&b), &out, &st);
    if (st.code) {
        free(st.error_buf.data);
        free(out.data);
        return NULL;
    }
    Rd r = { out.data, (size_t)out.len, 0, 0 };
    size_t m = (uint32_t)rbe(&r, 4);
    uint8_t *res = NULL;
    if (!r.bad && m <= r.n - 4) {
        res = malloc(m ? m : 1);
        memcpy(res, out.data + 4, m);
        *outn = m;
    }
    free(out.data);
    return res;
}

/* No vault is ever made on this side: KeyVault handles are Kotlin's (odd), so these forward. */
static int kotlin_vault(uint64_t h, RustCallStatus *st) {
    if ((h & 1) && have_vt) return 1;
    Buf b = { 0 };
    put(&b, "no native KeyVault here", 23);
    st->code = 2;
    st->error_buf = rb_of(&b);
    return 0;
}

uint64_t uniffi_peltanex_ffi_fn_clone_keyvault(uint64_t handle, RustCallStatus *st) {
    return kotlin_vault(handle, st) ? vt.clone(handle) : 0;
}

void uniffi_peltanex_ffi_fn_free_keyvault(uint64_t handle, RustCallStatus *st) {
    if (kotlin_vault(handle, st)) vt.free(handle);
}

static RustBuffer keyvault_call(uint64_t h, int unwrap, RustBuffer in, RustCallStatus *st) {
    RustBuffer out = { 0, 0, NULL };
    if (!kotlin_vault(h, st)) {
        free(in.data);
        return out;
    }
    (unwrap ? vt.unwrap : vt.wrap)(h, in, &out, st);
    vt.free(h);
    return out;
}

RustBuffer uniffi_peltanex_ffi_fn_method_keyvault_wrap(uint64_t ptr, RustBuffer key, RustCallStatus *st) {
    return keyvault_call(ptr, 0, key, st);
}

RustBuffer uniffi_peltanex_ffi_fn_method_keyvault_unwrap(uint64_t ptr, RustBuffer wrapped, RustCallStatus *st) {
    return keyvault_call(ptr, 1, wrapped, st);
}

/* ---- contract version and checksums: FNV-1a-32 of the symbol name, low 16 bits ---- */

int32_t ffi_peltanex_ffi_uniffi_contract_version(void) { return 30; }

static int32_t fnv16(const char *s) {
    uint32_t h = 2166136261u;
    while (*s) h = (h ^ (uint8_t)*s++) * 16777619u;
    return (int32_t)(h & 0xFFFF);
}

#define CK(name) \
    int32_t uniffi_peltanex_ffi_checksum_##name(void) { return fnv16("uniffi_peltanex_ffi_checksum_" #name); }
CK(constructor_wherzadevice_open) CK(constructor_wherzadevice_register)
CK(func_core_version) CK(func_enrol_finish) CK(func_enrol_request) CK(func_read_device_request)
CK(func_restore) CK(func_resume_restore) CK(method_keyvault_unwrap) CK(method_keyvault_wrap)
#define CKD(name) CK(method_wherzadevice_##name)
CKD(accept_invite) CKD(acceptances) CKD(add_device) CKD(add_place) CKD(approve_waiting)
CKD(circle_shares) CKD(circles) CKD(confirm_contact) CKD(confirm_invite) CKD(contacts)
CKD(create_circle) CKD(create_circle_invite) CKD(create_invite) CKD(create_recovery_code)
CKD(create_trip) CKD(devices) CKD(fetch) CKD(finish_pending) CKD(flush_timeline)
CKD(forget_timeline) CKD(held_by_pause) CKD(home_ca) CKD(last_known) CKD(leave_circle)
CKD(note_timeline) CKD(paused) CKD(places) CKD(preview_invite) CKD(publish) CKD(push_clear)
CKD(push_status) CKD(push_use_unifiedpush) CKD(recovery_created_at) CKD(remove_device)
CKD(remove_member) CKD(remove_place) CKD(resume_sharing) CKD(set_timeline_on)
CKD(share_places_with) CKD(share_with) CKD(share_with_circle) CKD(share_with_trip)
CKD(sharing_with) CKD(status) CKD(stop_all_sharing) CKD(stop_sharing) CKD(stop_sharing_circle)
CKD(timeline_day) CKD(timeline_days) CKD(timeline_gpx) CKD(timeline_on) CKD(trip_step)
CKD(waiting_members) CKD(who_can_see_me)

/* ---- debug texts of the records, in Rust's Debug style ---- */

/* Field types: s String, b bool, h u16, i u32, l u64, d f64, T TripState, P PlaceState,
 * D a PeltanexDevice handle (released here), ?x Option, *x Vec, or a record's name. */
static const char *records[] = {
    "Acceptance user_id:s name:s code:s",
    "Audience user_id:s name:s approximate:b places_only:b until:?l circle:?s device:?s one_time:b",
    "Circle circle_id:s name:s trip:b seq:l member:b admin:b usable:b members:*CircleMember "
    "trip_state:?T starts_at:?l ends_at:?l",
    "CircleMember user_id:s name:?s admin:b me:b",
    "Contact user_id:s name:s home:s verified:b code:?s fingerprint:s claims_replacement:?s",
    "Handover text:s code:s",
    "Invite invite_id:s link:s expires_at:l",
    "InvitePreview inviter:Inviter circle_name:?s circle_members:?i expires_at:l",
    "Inviter user_id:s name:s home:s code:?s",
    "Place place_id:s name:s radius_m:i",
    "PlaceReport name:s state:P",
    "Position latitude:d longitude:d accuracy_m:?h approximate:b",
    "Restored device:D recovery_code:s history_unreadable:i history_pending:b",
    "SharedPosition share_id:s user_id:s name:s live:b ts_ms:?l until:?l position:?Position "
    "place:?PlaceReport",
    "Sharing user_id:s name:s approximate:b places_only:b until:?l",
    "TimelinePoint time_ms:l latitude:d longitude:d accuracy_m:?h",
    "WaitingMember circle_id:s user_id:s name:s",
};

static void text(Buf *o, const char *s) { put(o, s, strlen(s)); }

static void debug_value(Buf *o, Rd *r, const char *t, size_t tn);

static void debug_record(Buf *o, Rd *r, const char *name, size_t nn) {
    const char *d = NULL;
    for (size_t i = 0; i < sizeof records / sizeof *records; i++)
        if (!strncmp(records[i], name, nn) && records[i][nn] == ' ') d = records[i];
    if (!d) { r->bad = 1; return; }
    put(o, name, nn);
    text(o, " { ");
    for (const char *f = d + nn + 1; *f && !r->bad;) {
        const char *colon = strchr(f, ':'), *end = strchr(colon, ' ');
        if (!end) end = colon + strlen(colon);
        if (f != d + nn + 1) text(o, ", ");
        put(o, f, colon - f + 1);
        text(o, " ");
        debug_value(o, r, colon + 1, end - colon - 1);
        f = *end ? end + 1 : end;
    }
    text(o, " }");
}

static void debug_value(Buf *o, Rd *r, const char *t, size_t tn) {
    static const char *trip[] = { "Draft", "Inviting", "Scheduled", "Active", "Ended", "Archived", "Cancelled" };
    char tmp[64];
    if (tn > 1 && *t == '?') {
        if (!rbe(r, 1)) { text(o, "None"); return; }
        text(o, "Some(");
        debug_value(o, r, t + 1, tn - 1);
        text(o, ")");
    } else if (tn > 1 && *t == '*') {
        uint32_t n = (uint32_t)rbe(r, 4);
        text(o, "[");
        for (uint32_t i = 0; i < n && !r->bad; i++) {
            if (i) text(o, ", ");
            debug_value(o, r, t + 1, tn - 1);
        }
        text(o, "]");
    } else if (tn > 1) {
        debug_record(o, r, t, tn);
    } else if (*t == 's') {
        char *s = rstr(r);
        text(o, "\"");
        for (char *c = s; *c; c++) {
            if (*c == '"' || *c == '\\') text(o, "\\");
            put(o, c, 1);
        }
        text(o, "\"");
        free(s);
    } else if (*t == 'b') {
        text(o, rbe(r, 1) ? "true" : "false");
    } else if (*t == 'h' || *t == 'i' || *t == 'l') {
        snprintf(tmp, sizeof tmp, "%llu", (unsigned long long)rbe(r, *t == 'h' ? 2 : *t == 'i' ? 4 : 8));
        text(o, tmp);
    } else if (*t == 'd') {
        uint64_t u = rbe(r, 8);
        double v;
        memcpy(&v, &u, 8);
        for (int prec = 1; prec <= 17; prec++) { /* the shortest text that reads back the same */
            snprintf(tmp, sizeof tmp, "%.*g", prec, v);
            if (strtod(tmp, NULL) == v) break;
        }
        text(o, tmp);
        if (!strpbrk(tmp, ".en")) text(o, ".0");
    } else if (*t == 'T' || *t == 'P') {
        uint32_t v = (uint32_t)rbe(r, 4);
        if (*t == 'T' && v >= 1 && v <= 7) text(o, trip[v - 1]);
        else if (*t == 'P' && (v == 1 || v == 2)) text(o, v == 1 ? "There" : "NotThere");
        else r->bad = 1;
    } else if (*t == 'D') {
        dev_drop_handle(rbe(r, 8));
        text(o, "PeltanexDevice");
    }
}

static RustBuffer debug_text(const char *name, RustBuffer rec, RustCallStatus *st) {
    Rd r = { rec.data, (size_t)rec.len, 0, 0 };
    Buf o = { 0 };
    debug_record(&o, &r, name, strlen(name));
    free(rec.data);
    if (r.bad || r.i != r.n) {
        free(o.p);
        Res e = { 0 };
        panic_(&e, "malformed record");
        return sync_ret(&e, st);
    }
    return rb_of(&o);
}

#define DEBUG(fn, name)                                                                          \
    RustBuffer uniffi_peltanex_ffi_fn_method_##fn##_uniffi_trait_debug(RustBuffer ptr, RustCallStatus *st) { \
        return debug_text(name, ptr, st);                                                        \
    }
DEBUG(acceptance, "Acceptance") DEBUG(audience, "Audience") DEBUG(circle, "Circle")
DEBUG(circlemember, "CircleMember") DEBUG(contact, "Contact") DEBUG(handover, "Handover")
DEBUG(invite, "Invite") DEBUG(invitepreview, "InvitePreview") DEBUG(inviter, "Inviter")
DEBUG(place, "Place") DEBUG(placereport, "PlaceReport") DEBUG(position, "Position")
DEBUG(restored, "Restored") DEBUG(sharedposition, "SharedPosition") DEBUG(sharing, "Sharing")
DEBUG(timelinepoint, "TimelinePoint") DEBUG(waitingmember, "WaitingMember")
