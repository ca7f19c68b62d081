/*
 * Stand-in for the native core peltanex_ffi (and the home server it speaks to): the declarations
 * its two files share. ffi.c holds the calling machinery the Kotlin bindings drive (buffers,
 * futures, the KeyVault callbacks, checksums, debug texts); core.c holds the calls themselves.
 * Layouts follow the bindings in src/main/java/com/peltanex/core (RustBuffer.kt,
 * UniffiRustCallStatus.kt, UniffiVTableCallbackInterfaceKeyVault.kt).
 */
#ifndef PELTANEX_FFI_H
#define PELTANEX_FFI_H

#include <stddef.h>
#include <stdint.h>

typedef struct { int64_t capacity, len; uint8_t *data; } RustBuffer;
typedef struct { int32_t len; const uint8_t *data; } ForeignBytes;
typedef struct { int8_t code; RustBuffer error_buf; } RustCallStatus;
typedef void (*Continuation)(uint64_t data, int8_t poll);
typedef struct {
    void (*free)(uint64_t handle);
    uint64_t (*clone)(uint64_t handle);
    void (*wrap)(uint64_t handle, RustBuffer key, RustBuffer *out, RustCallStatus *status);
    void (*unwrap)(uint64_t handle, RustBuffer wrapped, RustBuffer *out, RustCallStatus *status);
} VTable;

/* Everything declared below stays inside the library: only the bindings' symbols are exported. */
#pragma GCC visibility push(hidden)

/* A growing byte string; the wire format is big-endian. */
typedef struct { uint8_t *p; size_t n, cap; } Buf;
void put(Buf *b, const void *p, size_t n);
void pbe(Buf *b, uint64_t v, int bytes);
void pf64(Buf *b, double d);
void pstr(Buf *b, const char *s); /* i32 length + UTF-8 */
#define p8(b, v) pbe(b, (uint64_t)(v), 1)
#define p16(b, v) pbe(b, (uint64_t)(v), 2)
#define p32(b, v) pbe(b, (uint64_t)(v), 4)
#define p64(b, v) pbe(b, (uint64_t)(v), 8)

typedef struct { const uint8_t *p; size_t n, i; int bad; } Rd;
uint64_t rbe(Rd *r, int bytes);
char *rstr(Rd *r); /* malloc'd, NUL-terminated */

RustBuffer rb_new(const void *p, size_t n); /* from the allocator Kotlin frees with */
RustBuffer rb_of(Buf *b);                   /* takes the bytes over and frees b */

/* The outcome of one call: a value (out or v), or an error (code 1 or 2, err). */
typedef struct { Buf out, err; int8_t code; uint64_t v; void *tmp[8]; int ntmp; } Res;
void fail(Res *r, int tag); /* PeltanexError variant without fields */
void refuse(Res *r, const char *reason);
void fail401(Res *r);
void panic_(Res *r, const char *msg);
uint64_t fut_new(Res *r);                       /* a future already READY with r's outcome */
RustBuffer sync_ret(Res *r, RustCallStatus *st); /* the same outcome for a synchronous call */

uint8_t *vault_call(uint64_t h, int unwrap, const uint8_t *in, size_t n, size_t *outn);
uint64_t vault_of(RustBuffer opt); /* 0 when the Option is empty */
void vault_free(uint64_t h);
void dev_drop_handle(uint64_t h); /* releases a device reference (core.c) */

#pragma GCC visibility pop

#endif
