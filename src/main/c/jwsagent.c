/*
 * jwsagent: the native side of the debugger agent (sun.jws.Debugger.Agent, BreakpointHandler,
 * SingleStep), written against the JVM Tool Interface.
 *
 * Loaded at JVM start with -agentpath (breakpoints, single steps, exceptions and locals need
 * capabilities that are granted only then); System.loadLibrary("jwsagent") finds the same library
 * again. Loaded by System.loadLibrary alone, the natives that need only live capabilities (line
 * tables, methods, fields, source names, object ids) still work.
 *
 * Conventions shared with the Java side:
 *  - a pc is global: (method index << 16) | bci, the method index (>= 1) naming an entry of the
 *    table of jmethodIDs below, so 0 is never a pc;
 *  - a frame id counts from the bottom of the stack (bottom frame = 1): index = count - id;
 *  - a method slot is its index in getMethods(c), a field slot its index in getFields(c)
 *    (superclass fields first), a local slot the JVM local slot.
 *
 * The VM events Breakpoint and SingleStep call BreakpointHandler.breakpoint(Thread, pc, frameId),
 * Exception calls BreakpointHandler.exceptionOccurred(...); when they return true the thread
 * suspends itself until the debugger resumes it.
 */
#include <jni.h>
#include <jvmti.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

static JavaVM *jvm;
static jvmtiEnv *jvmti;
static int fullCaps;			/* loaded with -agentpath: events available */

static jobject handlerRef;		/* the BreakpointHandler */
static jmethodID breakpointMID;
static jmethodID exceptionMID;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;	/* plain C data only */

/* ----- per-thread state (JVMTI thread-local storage, created by its own thread) ----- */

typedef struct {
    volatile int inUpcall;	/* re-entry guard: Java code run by a callback raises no events */
    volatile int atBkpt;	/* stopped at a breakpoint: status 6 */
    volatile int ssWanted;	/* single step wanted by the Java side */
    volatile int dying;		/* an exception no Java frame catches is ending the thread */
    int lastKind;		/* last event given to Java: 1 breakpoint, 2 single step */
    jmethodID lastMethod;
    jlocation lastLoc;
} ThreadState;

static ThreadState *
threadState(jthread t, int create)
{
    ThreadState *ts = NULL;
    if ((*jvmti)->GetThreadLocalStorage(jvmti, t, (void **)&ts) != JVMTI_ERROR_NONE) {
	return NULL;
    }
    if (ts == NULL && create) {
	ts = (ThreadState *)calloc(1, sizeof(ThreadState));
	(*jvmti)->SetThreadLocalStorage(jvmti, t, ts);
    }
    return ts;
}

/* ----- the method table behind global pcs ----- */

#define MAX_METHODS 32767
static jmethodID *methods;
static int nMethods;

static int
methodIndex(jmethodID m)
{
    int i;
    int idx = 0;
    pthread_mutex_lock(&lock);
    for (i = nMethods; i >= 1; i--) {
	if (methods[i] == m) {
	    idx = i;
	    break;
	}
    }
    if (idx == 0 && nMethods < MAX_METHODS) {
	if (methods == NULL) {
	    methods = (jmethodID *)calloc(MAX_METHODS + 1, sizeof(jmethodID));
	}
	methods[++nMethods] = m;
	idx = nMethods;
    }
    pthread_mutex_unlock(&lock);
    return idx;
}

static int
toPC(jmethodID m, jlocation bci)
{
    int idx = methodIndex(m);
    if (idx == 0 || bci < 0 || bci > 0xffff) {
	return 0;
    }
    return (idx << 16) | (int)bci;
}

static jmethodID
fromPC(int pc, jlocation *bci)
{
    int idx = (pc >> 16) & 0x7fff;
    jmethodID m = NULL;
    pthread_mutex_lock(&lock);
    if (idx >= 1 && idx <= nMethods) {
	m = methods[idx];
    }
    pthread_mutex_unlock(&lock);
    *bci = pc & 0xffff;
    return m;
}

/* ----- small helpers ----- */

static void
deallocate(void *p)
{
    if (p != NULL) {
	(*jvmti)->Deallocate(jvmti, (unsigned char *)p);
    }
}

static void
clearException(JNIEnv *env)
{
    if ((*env)->ExceptionCheck(env)) {
	(*env)->ExceptionDescribe(env);
	(*env)->ExceptionClear(env);
    }
}

/* "Ljava/lang/String;" gives "java.lang.String" */
static jstring
className(JNIEnv *env, jclass c)
{
    char *sig = NULL;
    jstring s;
    if (c == NULL || (*jvmti)->GetClassSignature(jvmti, c, &sig, NULL) != JVMTI_ERROR_NONE) {
	return (*env)->NewStringUTF(env, "");
    }
    if (sig[0] == 'L') {
	char *p;
	sig[strlen(sig) - 1] = '\0';
	for (p = sig; *p; p++) {
	    if (*p == '/') {
		*p = '.';
	    }
	}
	s = (*env)->NewStringUTF(env, sig + 1);
    } else {
	s = (*env)->NewStringUTF(env, sig);
    }
    deallocate(sig);
    return s;
}

static jclass
findClass(JNIEnv *env, const char *name)
{
    jclass c = (*env)->FindClass(env, name);
    if (c == NULL) {
	clearException(env);
    }
    return c;
}

static void
setInt(JNIEnv *env, jobject o, jclass c, const char *name, jint v)
{
    (*env)->SetIntField(env, o, (*env)->GetFieldID(env, c, name, "I"), v);
}

static void
setObject(JNIEnv *env, jobject o, jclass c, const char *name, const char *sig, jobject v)
{
    (*env)->SetObjectField(env, o, (*env)->GetFieldID(env, c, name, sig), v);
}

static jobject
newObject(JNIEnv *env, jclass c)
{
    return (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V"));
}

/* a Field (sun.jws.Debugger.Field) */
static jobject
newField(JNIEnv *env, jclass fieldClass, int slot, const char *name, const char *sig,
	 jint access, jobject clazz)
{
    jobject f = newObject(env, fieldClass);
    if (f == NULL) {
	return NULL;
    }
    setInt(env, f, fieldClass, "slot", slot);
    setObject(env, f, fieldClass, "name", "Ljava/lang/String;", (*env)->NewStringUTF(env, name));
    setObject(env, f, fieldClass, "signature", "Ljava/lang/String;", (*env)->NewStringUTF(env, sig));
    (*env)->SetShortField(env, f, (*env)->GetFieldID(env, fieldClass, "access", "S"), (jshort)access);
    setObject(env, f, fieldClass, "clazz", "Ljava/lang/Object;", clazz);
    return f;
}

static jobject
newLineNumber(JNIEnv *env, jint start, jint end)
{
    jclass c = findClass(env, "sun/jws/Debugger/LineNumber");
    jobject ln;
    if (c == NULL || (ln = newObject(env, c)) == NULL) {
	return NULL;
    }
    setInt(env, ln, c, "startPC", start);
    setInt(env, ln, c, "endPC", end);
    return ln;
}

static jint
frameCount(jthread t)
{
    jint n = 0;
    if ((*jvmti)->GetFrameCount(jvmti, t, &n) != JVMTI_ERROR_NONE) {
	return 0;
    }
    return n;
}

/* ----- system threads ----- */

#define MAX_SYSTHREADS 64
static jobject sysThreads[MAX_SYSTHREADS];
static volatile int nSysThreads;

static int
isSystemThread(JNIEnv *env, jthread t)
{
    int i;
    if (t == NULL) {
	return 0;
    }
    for (i = 0; i < nSysThreads; i++) {
	if (sysThreads[i] != NULL && (*env)->IsSameObject(env, sysThreads[i], t)) {
	    return 1;
	}
    }
    return 0;
}

static jint
threadStateBits(jthread t)
{
    jint st = 0;
    if (t == NULL || (*jvmti)->GetThreadState(jvmti, t, &st) != JVMTI_ERROR_NONE) {
	return 0;
    }
    return st;
}

/*
 * A thread that stops at a breakpoint sends its report from its callback, then suspends itself.
 * A resume that a system thread (the agent) sends in between would be lost, so a system thread
 * that asks about such a thread first waits (at most a second) until it is really suspended.
 */
static void
awaitStop(JNIEnv *env, jthread t)
{
    ThreadState *ts;
    int i;
    jthread self = NULL;
    if (t == NULL || (ts = threadState(t, 0)) == NULL || !ts->atBkpt) {
	return;
    }
    if ((*jvmti)->GetCurrentThread(jvmti, &self) != JVMTI_ERROR_NONE
	|| (*env)->IsSameObject(env, self, t) || !isSystemThread(env, self)) {
	return;
    }
    for (i = 0; i < 1000 && ts->atBkpt
	     && (threadStateBits(t) & JVMTI_THREAD_STATE_SUSPENDED) == 0; i++) {
	usleep(1000);
    }
}

/*
 * A thread that an uncaught exception is ending counts as a system thread (unless it is stopped
 * at the exception): suspended while it leaves, it would hold its thread group's lock, which the
 * agent needs for every thread listing.
 */
JNIEXPORT jboolean JNICALL
Java_sun_jws_Debugger_Agent_systemThread(JNIEnv *env, jclass cls, jthread t)
{
    ThreadState *ts;
    if (isSystemThread(env, t)) {
	return JNI_TRUE;
    }
    ts = (t == NULL) ? NULL : threadState(t, 0);
    if (ts != NULL && ts->dying && !ts->atBkpt) {
	return JNI_TRUE;
    }
    awaitStop(env, t);
    return JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_sun_jws_Debugger_Agent_addSystemThread(JNIEnv *env, jclass cls, jthread t)
{
    if (t == NULL || isSystemThread(env, t)) {
	return;
    }
    if (nSysThreads < MAX_SYSTHREADS) {
	sysThreads[nSysThreads] = (*env)->NewGlobalRef(env, t);
	nSysThreads++;
    }
}

JNIEXPORT void JNICALL
Java_sun_jws_Debugger_Agent_removeSystemThread(JNIEnv *env, jclass cls, jthread t)
{
    int i;
    for (i = 0; i < nSysThreads; i++) {
	if (sysThreads[i] != NULL && (*env)->IsSameObject(env, sysThreads[i], t)) {
	    (*env)->DeleteGlobalRef(env, sysThreads[i]);
	    sysThreads[i] = NULL;
	}
    }
}

/* ----- threads and frames ----- */

JNIEXPORT void JNICALL
Java_sun_jws_Debugger_Agent_releaseUserThread(JNIEnv *env, jobject self)
{
}

JNIEXPORT jint JNICALL
Java_sun_jws_Debugger_Agent_frameCount(JNIEnv *env, jobject self, jthread t)
{
    return frameCount(t);
}

JNIEXPORT jint JNICALL
Java_sun_jws_Debugger_Agent_getThreadStatus(JNIEnv *env, jobject self, jthread t)
{
    ThreadState *ts;
    jint st;
    if (t == NULL || (*jvmti)->GetThreadState(jvmti, t, &st) != JVMTI_ERROR_NONE) {
	return -1;
    }
    if ((st & JVMTI_THREAD_STATE_ALIVE) == 0) {
	return 0;
    }
    awaitStop(env, t);
    st = threadStateBits(t);
    ts = threadState(t, 0);
    if (ts != NULL && ts->atBkpt) {
	return 6;
    }
    if (st & JVMTI_THREAD_STATE_SUSPENDED) {
	return 5;
    }
    if (st & JVMTI_THREAD_STATE_BLOCKED_ON_MONITOR_ENTER) {
	return 3;
    }
    if (st & (JVMTI_THREAD_STATE_IN_OBJECT_WAIT | JVMTI_THREAD_STATE_PARKED)) {
	return 4;
    }
    if (st & JVMTI_THREAD_STATE_SLEEPING) {
	return 2;
    }
    return 1;
}

/* index of m among the methods of its class, or -1 */
static int
methodSlot(jclass c, jmethodID m)
{
    jint n = 0, i;
    jmethodID *ms = NULL;
    int slot = -1;
    if ((*jvmti)->GetClassMethods(jvmti, c, &n, &ms) != JVMTI_ERROR_NONE) {
	return -1;
    }
    for (i = 0; i < n; i++) {
	if (ms[i] == m) {
	    slot = i;
	    break;
	}
    }
    deallocate(ms);
    return slot;
}

/* the line of bci in m, or -1 */
static jint
lineOf(jmethodID m, jlocation bci)
{
    jint n = 0, i;
    jvmtiLineNumberEntry *tab = NULL;
    jint line = -1;
    jlocation best = -1;
    if (bci < 0 || (*jvmti)->GetLineNumberTable(jvmti, m, &n, &tab) != JVMTI_ERROR_NONE) {
	return -1;
    }
    for (i = 0; i < n; i++) {
	if (tab[i].start_location <= bci && tab[i].start_location >= best) {
	    best = tab[i].start_location;
	    line = tab[i].line_number;
	}
    }
    deallocate(tab);
    return line;
}

/* the locals of a frame: those in scope at bci first, then the others with slot -1 */
static jobjectArray
localVariables(JNIEnv *env, jmethodID m, jlocation bci, jclass clazz)
{
    jclass fieldClass = findClass(env, "sun/jws/Debugger/Field");
    jint n = 0, i, k = 0, pass;
    jvmtiLocalVariableEntry *tab = NULL;
    jobjectArray arr;
    char *used;
    if (fieldClass == NULL) {
	return NULL;
    }
    if (!fullCaps || bci < 0
	|| (*jvmti)->GetLocalVariableTable(jvmti, m, &n, &tab) != JVMTI_ERROR_NONE) {
	return (*env)->NewObjectArray(env, 0, fieldClass, NULL);
    }
    used = (char *)calloc(n + 1, 1);
    /* a name out of scope that is also in scope elsewhere is left out */
    for (i = 0; i < n; i++) {
	int j;
	int in = bci >= tab[i].start_location && bci < tab[i].start_location + tab[i].length;
	if (in) {
	    used[i] = 1;
	    continue;
	}
	for (j = 0; j < n; j++) {
	    if (j != i && strcmp(tab[i].name, tab[j].name) == 0
		&& bci >= tab[j].start_location && bci < tab[j].start_location + tab[j].length) {
		used[i] = 2;
	    }
	}
    }
    for (i = 0; i < n; i++) {
	if (used[i] != 2) {
	    k++;
	}
    }
    arr = (*env)->NewObjectArray(env, k, fieldClass, NULL);
    k = 0;
    for (pass = 1; pass >= 0 && arr != NULL; pass--) {
	for (i = 0; i < n; i++) {
	    if (used[i] == pass) {
		jobject f = newField(env, fieldClass, pass ? tab[i].slot : -1, tab[i].name,
				     tab[i].signature, 0, clazz);
		(*env)->SetObjectArrayElement(env, arr, k++, f);
		(*env)->DeleteLocalRef(env, f);
	    }
	}
    }
    for (i = 0; i < n; i++) {
	deallocate(tab[i].name);
	deallocate(tab[i].signature);
	deallocate(tab[i].generic_signature);
    }
    deallocate(tab);
    free(used);
    return arr;
}

static jobject
stackFrame(JNIEnv *env, jthread t, jint index)
{
    jint count = frameCount(t);
    jmethodID m;
    jlocation loc;
    jclass decl = NULL;
    char *name = NULL;
    jclass sfClass;
    jobject sf;
    if (index < 0 || (sfClass = findClass(env, "sun/jws/Debugger/StackFrame")) == NULL
	|| (sf = newObject(env, sfClass)) == NULL) {
	return NULL;
    }
    if (index >= count
	|| (*jvmti)->GetFrameLocation(jvmti, t, index, &m, &loc) != JVMTI_ERROR_NONE) {
	/* the stack of a running thread changed: a frame without Java code */
	setInt(env, sf, sfClass, "id", count - index);
	setObject(env, sf, sfClass, "className", "Ljava/lang/String;", (*env)->NewStringUTF(env, ""));
	setObject(env, sf, sfClass, "methodName", "Ljava/lang/String;", (*env)->NewStringUTF(env, ""));
	setInt(env, sf, sfClass, "lineno", -1);
	setInt(env, sf, sfClass, "pc", -1);
	setInt(env, sf, sfClass, "methodSlot", -1);
	setObject(env, sf, sfClass, "localVariables", "[Lsun/jws/Debugger/Field;",
		  (*env)->NewObjectArray(env, 0, findClass(env, "sun/jws/Debugger/Field"), NULL));
	return sf;
    }
    (*jvmti)->GetMethodDeclaringClass(jvmti, m, &decl);
    (*jvmti)->GetMethodName(jvmti, m, &name, NULL, NULL);
    setInt(env, sf, sfClass, "id", count - index);
    setObject(env, sf, sfClass, "className", "Ljava/lang/String;", className(env, decl));
    setObject(env, sf, sfClass, "methodName", "Ljava/lang/String;",
	      (*env)->NewStringUTF(env, name != NULL ? name : ""));
    setObject(env, sf, sfClass, "clazz", "Ljava/lang/Class;", decl);
    setInt(env, sf, sfClass, "lineno", lineOf(m, loc));
    setInt(env, sf, sfClass, "pc", (jint)loc);
    setInt(env, sf, sfClass, "methodSlot", decl != NULL ? methodSlot(decl, m) : -1);
    setObject(env, sf, sfClass, "localVariables", "[Lsun/jws/Debugger/Field;",
	      localVariables(env, m, loc, decl));
    deallocate(name);
    return sf;
}

JNIEXPORT jobject JNICALL
Java_sun_jws_Debugger_Agent_getStackFrame(JNIEnv *env, jobject self, jthread t, jint index)
{
    return stackFrame(env, t, index);
}

JNIEXPORT jobject JNICALL
Java_sun_jws_Debugger_Agent_getStackFrameById(JNIEnv *env, jobject self, jthread t, jint id)
{
    return stackFrame(env, t, frameCount(t) - id);
}

JNIEXPORT jint JNICALL
Java_sun_jws_Debugger_Agent_stackFrameIdToIndex(JNIEnv *env, jobject self, jthread t, jint id)
{
    return frameCount(t) - id;
}

/* ----- methods and fields ----- */

JNIEXPORT jobjectArray JNICALL
Java_sun_jws_Debugger_Agent_getMethods(JNIEnv *env, jobject self, jclass c)
{
    jclass fieldClass = findClass(env, "sun/jws/Debugger/Field");
    jint n = 0, i;
    jmethodID *ms = NULL;
    jobjectArray arr;
    if (fieldClass == NULL || c == NULL) {
	return NULL;
    }
    if ((*jvmti)->GetClassMethods(jvmti, c, &n, &ms) != JVMTI_ERROR_NONE) {
	return (*env)->NewObjectArray(env, 0, fieldClass, NULL);
    }
    arr = (*env)->NewObjectArray(env, n, fieldClass, NULL);
    for (i = 0; i < n && arr != NULL; i++) {
	char *name = NULL, *sig = NULL;
	jint mod = 0;
	jobject f;
	(*jvmti)->GetMethodName(jvmti, ms[i], &name, &sig, NULL);
	(*jvmti)->GetMethodModifiers(jvmti, ms[i], &mod);
	f = newField(env, fieldClass, i, name ? name : "", sig ? sig : "", mod, c);
	(*env)->SetObjectArrayElement(env, arr, i, f);
	(*env)->DeleteLocalRef(env, f);
	deallocate(name);
	deallocate(sig);
    }
    deallocate(ms);
    return arr;
}

/* the fields of c and its superclasses, superclass fields first */
typedef struct {
    jclass clazz;		/* local ref */
    jfieldID id;
    char *name;
    char *sig;
    jint mod;
} FieldEntry;

static int
collectFields(JNIEnv *env, jclass c, FieldEntry **out)
{
    FieldEntry *fe = NULL, *sup = NULL;
    int nSup = 0;
    jint n = 0, i;
    jfieldID *fs = NULL;
    jclass s;
    *out = NULL;
    if (c == NULL) {
	return 0;
    }
    s = (*env)->GetSuperclass(env, c);
    if (s != NULL) {
	nSup = collectFields(env, s, &sup);
    }
    if ((*jvmti)->GetClassFields(jvmti, c, &n, &fs) != JVMTI_ERROR_NONE) {
	n = 0;
    }
    fe = (FieldEntry *)calloc(nSup + n + 1, sizeof(FieldEntry));
    if (nSup > 0) {
	memcpy(fe, sup, nSup * sizeof(FieldEntry));
    }
    free(sup);
    for (i = 0; i < n; i++) {
	FieldEntry *e = &fe[nSup + i];
	e->clazz = c;
	e->id = fs[i];
	(*jvmti)->GetFieldName(jvmti, c, fs[i], &e->name, &e->sig, NULL);
	(*jvmti)->GetFieldModifiers(jvmti, c, fs[i], &e->mod);
    }
    deallocate(fs);
    *out = fe;
    return nSup + n;
}

static void
freeFields(FieldEntry *fe, int n)
{
    int i;
    for (i = 0; i < n; i++) {
	deallocate(fe[i].name);
	deallocate(fe[i].sig);
    }
    free(fe);
}

JNIEXPORT jobjectArray JNICALL
Java_sun_jws_Debugger_Agent_getFields(JNIEnv *env, jobject self, jclass c)
{
    jclass fieldClass = findClass(env, "sun/jws/Debugger/Field");
    FieldEntry *fe;
    int n, i;
    jobjectArray arr;
    if (fieldClass == NULL || c == NULL) {
	return NULL;
    }
    n = collectFields(env, c, &fe);
    arr = (*env)->NewObjectArray(env, n, fieldClass, NULL);
    for (i = 0; i < n && arr != NULL; i++) {
	jobject f = newField(env, fieldClass, i, fe[i].name ? fe[i].name : "",
			     fe[i].sig ? fe[i].sig : "", fe[i].mod, fe[i].clazz);
	(*env)->SetObjectArrayElement(env, arr, i, f);
	(*env)->DeleteLocalRef(env, f);
    }
    freeFields(fe, n);
    return arr;
}

JNIEXPORT jobjectArray JNICALL
Java_sun_jws_Debugger_Agent_getClasses(JNIEnv *env, jobject self)
{
    jclass classClass = findClass(env, "java/lang/Class");
    jint n = 0, i, k = 0;
    jclass *cs = NULL;
    jobjectArray arr;
    if ((*jvmti)->GetLoadedClasses(jvmti, &n, &cs) != JVMTI_ERROR_NONE) {
	return (*env)->NewObjectArray(env, 0, classClass, NULL);
    }
    arr = (*env)->NewObjectArray(env, n, classClass, NULL);
    for (i = 0; i < n && arr != NULL; i++) {
	char *sig = NULL;
	if ((*jvmti)->GetClassSignature(jvmti, cs[i], &sig, NULL) == JVMTI_ERROR_NONE
	    && (sig[0] == 'L' || sig[0] == '[')) {
	    (*env)->SetObjectArrayElement(env, arr, k++, cs[i]);
	}
	deallocate(sig);
	(*env)->DeleteLocalRef(env, cs[i]);
    }
    deallocate(cs);
    return arr;
}

/* ----- field values by slot ----- */

/* the field at slot of obj's class (obj itself when it is a Class); fills *e, returns 0 if none */
static int
slotField(JNIEnv *env, jobject obj, jint slot, FieldEntry *e, jobject *holder)
{
    jclass classClass = findClass(env, "java/lang/Class");
    jclass c;
    FieldEntry *fe;
    int n, isClass;
    if (obj == NULL) {
	return 0;
    }
    isClass = (*env)->IsInstanceOf(env, obj, classClass);
    c = isClass ? (jclass)obj : (*env)->GetObjectClass(env, obj);
    n = collectFields(env, c, &fe);
    if (slot < 0 || slot >= n) {
	freeFields(fe, n);
	return 0;
    }
    *e = fe[slot];
    e->sig = strdup(fe[slot].sig ? fe[slot].sig : "V");
    e->name = NULL;
    freeFields(fe, n);
    /* a static field is read through its declaring class; an instance field needs an instance */
    if (e->mod & 0x0008) {
	*holder = e->clazz;
    } else if (isClass) {
	free(e->sig);
	return 0;
    } else {
	*holder = obj;
    }
    return 1;
}

/* the value of a field as a jvalue of its own type; returns its type character or 0 */
static char
readField(JNIEnv *env, jobject obj, jint slot, jvalue *v)
{
    FieldEntry e;
    jobject h;
    char t;
    int st;
    memset(v, 0, sizeof(jvalue));
    if (!slotField(env, obj, slot, &e, &h)) {
	return 0;
    }
    t = e.sig[0];
    st = (e.mod & 0x0008) != 0;
    switch (t) {
      case 'Z': v->z = st ? (*env)->GetStaticBooleanField(env, h, e.id) : (*env)->GetBooleanField(env, h, e.id); break;
      case 'B': v->b = st ? (*env)->GetStaticByteField(env, h, e.id) : (*env)->GetByteField(env, h, e.id); break;
      case 'C': v->c = st ? (*env)->GetStaticCharField(env, h, e.id) : (*env)->GetCharField(env, h, e.id); break;
      case 'S': v->s = st ? (*env)->GetStaticShortField(env, h, e.id) : (*env)->GetShortField(env, h, e.id); break;
      case 'I': v->i = st ? (*env)->GetStaticIntField(env, h, e.id) : (*env)->GetIntField(env, h, e.id); break;
      case 'J': v->j = st ? (*env)->GetStaticLongField(env, h, e.id) : (*env)->GetLongField(env, h, e.id); break;
      case 'F': v->f = st ? (*env)->GetStaticFloatField(env, h, e.id) : (*env)->GetFloatField(env, h, e.id); break;
      case 'D': v->d = st ? (*env)->GetStaticDoubleField(env, h, e.id) : (*env)->GetDoubleField(env, h, e.id); break;
      default: v->l = st ? (*env)->GetStaticObjectField(env, h, e.id) : (*env)->GetObjectField(env, h, e.id); break;
    }
    free(e.sig);
    clearException(env);
    return t;
}

static jlong
asLong(char t, jvalue *v)
{
    switch (t) {
      case 'Z': return v->z;
      case 'B': return v->b;
      case 'C': return v->c;
      case 'S': return v->s;
      case 'I': return v->i;
      case 'J': return v->j;
      case 'F': return (jlong)v->f;
      case 'D': return (jlong)v->d;
    }
    return 0;
}

static jdouble
asDouble(char t, jvalue *v)
{
    if (t == 'F') {
	return v->f;
    }
    if (t == 'D') {
	return v->d;
    }
    return (jdouble)asLong(t, v);
}

JNIEXPORT jintArray JNICALL
Java_sun_jws_Debugger_Agent_getSlotSignature(JNIEnv *env, jobject self, jclass c, jint slot)
{
    FieldEntry *fe;
    int n = collectFields(env, c, &fe);
    jintArray arr;
    jint code;
    if (slot < 0 || slot >= n || fe[slot].sig == NULL) {
	freeFields(fe, n);
	return NULL;
    }
    switch (fe[slot].sig[0]) {
      case 'Z': code = 0; break;
      case 'B': code = 1; break;
      case 'C': code = 2; break;
      case 'S': code = 3; break;
      case 'I': code = 4; break;
      case 'J': code = 5; break;
      case 'F': code = 6; break;
      case 'D': code = 7; break;
      case '[': code = 9; break;
      case 'L': code = 10; break;
      default: code = 11; break;
    }
    freeFields(fe, n);
    arr = (*env)->NewIntArray(env, 1);
    if (arr != NULL) {
	(*env)->SetIntArrayRegion(env, arr, 0, 1, &code);
    }
    return arr;
}

JNIEXPORT jobject JNICALL
Java_sun_jws_Debugger_Agent_getSlotObject(JNIEnv *env, jobject self, jobject obj, jint slot)
{
    jvalue v;
    char t = readField(env, obj, slot, &v);
    return (t == 'L' || t == '[') ? v.l : NULL;
}

JNIEXPORT jobject JNICALL
Java_sun_jws_Debugger_Agent_getSlotArray(JNIEnv *env, jobject self, jobject obj, jint slot)
{
    return Java_sun_jws_Debugger_Agent_getSlotObject(env, self, obj, slot);
}

JNIEXPORT jint JNICALL
Java_sun_jws_Debugger_Agent_getSlotArraySize(JNIEnv *env, jobject self, jobject obj, jint slot)
{
    jvalue v;
    char t = readField(env, obj, slot, &v);
    return (t == '[' && v.l != NULL) ? (*env)->GetArrayLength(env, (jarray)v.l) : 0;
}

JNIEXPORT jboolean JNICALL
Java_sun_jws_Debugger_Agent_getSlotBoolean(JNIEnv *env, jobject self, jobject obj, jint slot)
{
    jvalue v;
    char t = readField(env, obj, slot, &v);
    return asLong(t, &v) != 0;
}

JNIEXPORT jint JNICALL
Java_sun_jws_Debugger_Agent_getSlotInt(JNIEnv *env, jobject self, jobject obj, jint slot)
{
    jvalue v;
    char t = readField(env, obj, slot, &v);
    return (jint)asLong(t, &v);
}

JNIEXPORT jlong JNICALL
Java_sun_jws_Debugger_Agent_getSlotLong(JNIEnv *env, jobject self, jobject obj, jint slot)
{
    jvalue v;
    char t = readField(env, obj, slot, &v);
    return asLong(t, &v);
}

JNIEXPORT jfloat JNICALL
Java_sun_jws_Debugger_Agent_getSlotFloat(JNIEnv *env, jobject self, jobject obj, jint slot)
{
    jvalue v;
    char t = readField(env, obj, slot, &v);
    return (jfloat)asDouble(t, &v);
}

/* ----- locals ----- */

/* the depth of the frame with the given id; the thread must be suspended or the current one */
static jint
depthOf(jthread t, jint frameId)
{
    return frameCount(t) - frameId;
}

JNIEXPORT jobject JNICALL
Java_sun_jws_Debugger_Agent_getStackObjectById(JNIEnv *env, jobject self, jthread t, jint frameId, jint slot)
{
    jobject o = NULL;
    if (slot < 0 || (*jvmti)->GetLocalObject(jvmti, t, depthOf(t, frameId), slot, &o) != JVMTI_ERROR_NONE) {
	return NULL;
    }
    return o;
}

JNIEXPORT jobject JNICALL
Java_sun_jws_Debugger_Agent_getStackObjectByIndex(JNIEnv *env, jobject self, jthread t, jint index, jint slot)
{
    jobject o = NULL;
    if (slot < 0 || (*jvmti)->GetLocalObject(jvmti, t, index, slot, &o) != JVMTI_ERROR_NONE) {
	return NULL;
    }
    return o;
}

JNIEXPORT jint JNICALL
Java_sun_jws_Debugger_Agent_getStackInt(JNIEnv *env, jobject self, jthread t, jint frameId, jint slot)
{
    jint v = 0;
    if (slot < 0 || (*jvmti)->GetLocalInt(jvmti, t, depthOf(t, frameId), slot, &v) != JVMTI_ERROR_NONE) {
	return 0;
    }
    return v;
}

JNIEXPORT jboolean JNICALL
Java_sun_jws_Debugger_Agent_getStackBoolean(JNIEnv *env, jobject self, jthread t, jint frameId, jint slot)
{
    return Java_sun_jws_Debugger_Agent_getStackInt(env, self, t, frameId, slot) != 0;
}

JNIEXPORT jlong JNICALL
Java_sun_jws_Debugger_Agent_getStackLong(JNIEnv *env, jobject self, jthread t, jint frameId, jint slot)
{
    jlong v = 0;
    if (slot < 0 || (*jvmti)->GetLocalLong(jvmti, t, depthOf(t, frameId), slot, &v) != JVMTI_ERROR_NONE) {
	return 0;
    }
    return v;
}

JNIEXPORT jfloat JNICALL
Java_sun_jws_Debugger_Agent_getStackFloat(JNIEnv *env, jobject self, jthread t, jint frameId, jint slot)
{
    jfloat f = 0;
    jdouble d = 0;
    jint depth = depthOf(t, frameId);
    if (slot < 0) {
	return 0;
    }
    if ((*jvmti)->GetLocalFloat(jvmti, t, depth, slot, &f) == JVMTI_ERROR_NONE) {
	return f;
    }
    if ((*jvmti)->GetLocalDouble(jvmti, t, depth, slot, &d) == JVMTI_ERROR_NONE) {
	return (jfloat)d;
    }
    return 0;
}

/* ----- line tables ----- */

typedef struct {
    jint start, end;
} Range;

static int
compareRanges(const void *a, const void *b)
{
    jint x = ((const Range *)a)->start, y = ((const Range *)b)->start;
    return x < y ? -1 : x > y;
}

static int
compareEntries(const void *a, const void *b)
{
    jlocation x = ((const jvmtiLineNumberEntry *)a)->start_location;
    jlocation y = ((const jvmtiLineNumberEntry *)b)->start_location;
    return x < y ? -1 : x > y;
}

/*
 * The pc ranges of the code at line in every method of c, sorted by start. With wantPCs 0 no pc
 * is made (and no method is entered in the table): only the count is right.
 */
static int
lineRanges(jclass c, jint line, Range **out, int wantPCs)
{
    jint n = 0, i;
    jmethodID *ms = NULL;
    Range *r = NULL;
    int nr = 0, cap = 0;
    *out = NULL;
    if (c == NULL || (*jvmti)->GetClassMethods(jvmti, c, &n, &ms) != JVMTI_ERROR_NONE) {
	return 0;
    }
    for (i = 0; i < n; i++) {
	jint nt = 0, j;
	jvmtiLineNumberEntry *tab = NULL;
	jlocation mstart = 0, mend = 0;
	if ((*jvmti)->GetLineNumberTable(jvmti, ms[i], &nt, &tab) != JVMTI_ERROR_NONE) {
	    continue;
	}
	(*jvmti)->GetMethodLocation(jvmti, ms[i], &mstart, &mend);
	qsort(tab, nt, sizeof(jvmtiLineNumberEntry), compareEntries);
	for (j = 0; j < nt; j++) {
	    jlocation s, e;
	    if (tab[j].line_number != line) {
		continue;
	    }
	    s = tab[j].start_location;
	    e = (j + 1 < nt) ? tab[j + 1].start_location - 1 : mend;
	    if (nr == cap) {
		cap = cap ? cap * 2 : 8;
		r = (Range *)realloc(r, cap * sizeof(Range));
	    }
	    r[nr].start = wantPCs ? toPC(ms[i], s) : 1;
	    r[nr].end = wantPCs ? toPC(ms[i], e) : 1;
	    nr++;
	}
	deallocate(tab);
    }
    deallocate(ms);
    if (nr > 1) {
	qsort(r, nr, sizeof(Range), compareRanges);
    }
    *out = r;
    return nr;
}

JNIEXPORT void JNICALL
Java_sun_jws_Debugger_Agent_lineno2pc(JNIEnv *env, jobject self, jclass c, jint line, jobjectArray lnArray)
{
    Range *r;
    int n = lineRanges(c, line, &r, 1), i;
    jclass lnClass = findClass(env, "sun/jws/Debugger/LineNumber");
    jint len = lnArray ? (*env)->GetArrayLength(env, lnArray) : 0;
    for (i = 0; i < n && i < len && lnClass != NULL; i++) {
	jobject ln = (*env)->GetObjectArrayElement(env, lnArray, i);
	if (ln != NULL) {
	    setInt(env, ln, lnClass, "startPC", r[i].start);
	    setInt(env, ln, lnClass, "endPC", r[i].end);
	    (*env)->DeleteLocalRef(env, ln);
	}
    }
    free(r);
}

JNIEXPORT jint JNICALL
Java_sun_jws_Debugger_Agent_pcRanges(JNIEnv *env, jobject self, jclass c, jint line)
{
    Range *r;
    int n = lineRanges(c, line, &r, 0);
    free(r);
    return n;
}

JNIEXPORT jint JNICALL
Java_sun_jws_Debugger_Agent_linenoInClass(JNIEnv *env, jobject self, jclass c, jint line)
{
    return Java_sun_jws_Debugger_Agent_pcRanges(env, self, c, line);
}

JNIEXPORT jint JNICALL
Java_sun_jws_Debugger_Agent_lineno2firstpc(JNIEnv *env, jobject self, jclass c, jint line)
{
    Range *r;
    int n = lineRanges(c, line, &r, 1);
    jint pc = (n > 0) ? r[0].start : 0;
    free(r);
    return pc;
}

JNIEXPORT jint JNICALL
Java_sun_jws_Debugger_Agent_pc2lineno(JNIEnv *env, jobject self, jclass c, jint pc)
{
    jlocation bci;
    jmethodID m = fromPC(pc, &bci);
    return m == NULL ? -1 : lineOf(m, bci);
}

JNIEXPORT jobject JNICALL
Java_sun_jws_Debugger_Agent_method2pc(JNIEnv *env, jobject self, jclass c, jint slot)
{
    jint n = 0, nt = 0;
    jmethodID *ms = NULL;
    jmethodID m;
    jvmtiLineNumberEntry *tab = NULL;
    jlocation start = 0, end = 0;
    jint mod = 0;
    if (c == NULL || (*jvmti)->GetClassMethods(jvmti, c, &n, &ms) != JVMTI_ERROR_NONE) {
	return NULL;
    }
    if (slot < 0 || slot >= n) {
	deallocate(ms);
	return NULL;
    }
    m = ms[slot];
    deallocate(ms);
    (*jvmti)->GetMethodModifiers(jvmti, m, &mod);
    if ((mod & (0x0100 | 0x0400)) != 0		/* native, abstract */
	|| (*jvmti)->GetLineNumberTable(jvmti, m, &nt, &tab) != JVMTI_ERROR_NONE
	|| (*jvmti)->GetMethodLocation(jvmti, m, &start, &end) != JVMTI_ERROR_NONE
	|| end > 0xffff) {
	deallocate(tab);
	return NULL;
    }
    deallocate(tab);
    return newLineNumber(env, toPC(m, start), toPC(m, end));
}

/* ----- breakpoints and stepping ----- */

static void
throwInvalidPC(JNIEnv *env, int pc)
{
    char msg[64];
    jclass c = findClass(env, "sun/jws/Debugger/InvalidPCException");
    snprintf(msg, sizeof msg, "invalid pc 0x%08x", pc);
    if (c != NULL) {
	(*env)->ThrowNew(env, c, msg);
    }
}

/* the bytecode at bci of m, or -1 */
static int
opcodeAt(jmethodID m, jlocation bci, int *codeLength)
{
    jint n = 0;
    unsigned char *code = NULL;
    int op = -1;
    if ((*jvmti)->GetBytecodes(jvmti, m, &n, &code) != JVMTI_ERROR_NONE) {
	return -1;
    }
    if (bci >= 0 && bci < n) {
	op = code[bci];
    }
    if (codeLength != NULL) {
	*codeLength = n;
    }
    deallocate(code);
    return op;
}

JNIEXPORT jint JNICALL
Java_sun_jws_Debugger_BreakpointHandler_setBreakpoint(JNIEnv *env, jobject self, jint pc)
{
    jlocation bci;
    jmethodID m = fromPC(pc, &bci);
    jvmtiError err;
    int op;
    if (m == NULL || (op = opcodeAt(m, bci, NULL)) < 0) {
	throwInvalidPC(env, pc);
	return 0;
    }
    err = (*jvmti)->SetBreakpoint(jvmti, m, bci);
    if (err != JVMTI_ERROR_NONE && err != JVMTI_ERROR_DUPLICATE) {
	throwInvalidPC(env, pc);
	return 0;
    }
    return op;
}

JNIEXPORT void JNICALL
Java_sun_jws_Debugger_BreakpointHandler_clrBreakpoint(JNIEnv *env, jobject self, jint pc, jint opcode)
{
    jlocation bci;
    jmethodID m = fromPC(pc, &bci);
    if (m == NULL || (*jvmti)->ClearBreakpoint(jvmti, m, bci) != JVMTI_ERROR_NONE) {
	throwInvalidPC(env, pc);
    }
}

/*
 * Where a step of the given type goes next from pc: pc itself means "byte-code step"; for a step
 * over (1) an invoke or jsr gives the pc of the instruction after it.
 */
JNIEXPORT jint JNICALL
Java_sun_jws_Debugger_SingleStep_traceFlow(JNIEnv *env, jobject self, jint type, jint pc, jint endPC)
{
    jlocation bci;
    jmethodID m = fromPC(pc, &bci);
    int len = 0;
    if (type != 1 || m == NULL) {
	return pc;
    }
    switch (opcodeAt(m, bci, NULL)) {
      case 0xb6: case 0xb7: case 0xb8: case 0xa8:	/* invokevirtual, special, static, jsr */
	len = 3;
	break;
      case 0xb9: case 0xba: case 0xc9:			/* invokeinterface, dynamic, jsr_w */
	len = 5;
	break;
    }
    return len == 0 ? pc : pc + len;
}

JNIEXPORT void JNICALL
Java_sun_jws_Debugger_Agent_setSingleStep(JNIEnv *env, jobject self, jthread t, jboolean on)
{
    ThreadState *ts = threadState(t, 0);
    int apply = 1;
    if (!fullCaps || t == NULL) {
	return;
    }
    if (ts != NULL) {
	pthread_mutex_lock(&lock);
	ts->ssWanted = on;
	apply = !ts->inUpcall;		/* else the callback applies it when the upcall returns */
	pthread_mutex_unlock(&lock);
    }
    if (apply) {
	(*jvmti)->SetEventNotificationMode(jvmti, on ? JVMTI_ENABLE : JVMTI_DISABLE,
					   JVMTI_EVENT_SINGLE_STEP, t);
    }
}

/* ----- the VM events ----- */

/*
 * Common entry of the event callbacks: the thread state when Java should hear of the event, or
 * NULL (agent not started, a system thread, or Java code the agent itself runs).
 */
static ThreadState *
enter(JNIEnv *env, jthread thread)
{
    ThreadState *ts;
    if (handlerRef == NULL || isSystemThread(env, thread)) {
	return NULL;
    }
    ts = threadState(thread, 1);
    if (ts == NULL || ts->inUpcall) {
	return NULL;
    }
    pthread_mutex_lock(&lock);
    ts->inUpcall = 1;
    pthread_mutex_unlock(&lock);
    if (ts->ssWanted) {
	(*jvmti)->SetEventNotificationMode(jvmti, JVMTI_DISABLE, JVMTI_EVENT_SINGLE_STEP, thread);
    }
    return ts;
}

/* after the upcall: stop the thread if Java said so, restore single stepping */
static void
leave(JNIEnv *env, jthread thread, ThreadState *ts, jboolean stop)
{
    int ss;
    if ((*env)->ExceptionCheck(env)) {
	(*env)->ExceptionDescribe(env);
	(*env)->ExceptionClear(env);
    }
    pthread_mutex_lock(&lock);
    ts->inUpcall = 0;
    ss = ts->ssWanted;
    pthread_mutex_unlock(&lock);
    if (ss) {
	(*jvmti)->SetEventNotificationMode(jvmti, JVMTI_ENABLE, JVMTI_EVENT_SINGLE_STEP, thread);
    }
    if (stop) {
	(*jvmti)->SuspendThread(jvmti, NULL);	/* until Thread.resume() */
    }
    ts->atBkpt = 0;
}

static void
locationEvent(jvmtiEnv *jvmti_env, JNIEnv *env, jthread thread, jmethodID method,
	      jlocation location, int kind)
{
    ThreadState *ts = enter(env, thread);
    jboolean stop;
    jint pc;
    if (ts == NULL) {
	return;
    }
    /* a breakpoint and a single step at the same place are one arrival */
    if (ts->lastKind != 0 && ts->lastKind != kind
	&& ts->lastMethod == method && ts->lastLoc == location) {
	ts->lastKind = 0;
	leave(env, thread, ts, JNI_FALSE);
	return;
    }
    ts->dying = 0;
    ts->lastKind = kind;
    ts->lastMethod = method;
    ts->lastLoc = location;
    pc = toPC(method, location);
    ts->atBkpt = 1;
    stop = (*env)->CallBooleanMethod(env, handlerRef, breakpointMID, thread, pc, frameCount(thread));
    if ((*env)->ExceptionCheck(env)) {
	stop = JNI_FALSE;
    }
    leave(env, thread, ts, stop);
}

static void JNICALL
cbBreakpoint(jvmtiEnv *jvmti_env, JNIEnv *env, jthread thread, jmethodID method, jlocation location)
{
    locationEvent(jvmti_env, env, thread, method, location, 1);
}

static void JNICALL
cbSingleStep(jvmtiEnv *jvmti_env, JNIEnv *env, jthread thread, jmethodID method, jlocation location)
{
    locationEvent(jvmti_env, env, thread, method, location, 2);
}

static void JNICALL
cbException(jvmtiEnv *jvmti_env, JNIEnv *env, jthread thread, jmethodID method, jlocation location,
	    jobject exception, jmethodID catchMethod, jlocation catchLocation)
{
    ThreadState *ts = enter(env, thread);
    jint count, catchId = 0, i, catchPC = 0;
    jboolean stop;
    if (ts == NULL) {
	return;
    }
    ts->lastKind = 0;
    ts->dying = (catchMethod == NULL);
    count = frameCount(thread);
    if (catchMethod != NULL) {
	catchPC = toPC(catchMethod, catchLocation);
	for (i = 0; i < count; i++) {
	    jmethodID m;
	    jlocation l;
	    if ((*jvmti)->GetFrameLocation(jvmti, thread, i, &m, &l) == JVMTI_ERROR_NONE
		&& m == catchMethod) {
		catchId = count - i;
		break;
	    }
	}
    }
    ts->atBkpt = 1;
    stop = (*env)->CallBooleanMethod(env, handlerRef, exceptionMID, thread, exception,
				     toPC(method, location), catchPC, catchId, count);
    if ((*env)->ExceptionCheck(env)) {
	stop = JNI_FALSE;
    }
    leave(env, thread, ts, stop);
}

JNIEXPORT void JNICALL
Java_sun_jws_Debugger_Agent_initAgent(JNIEnv *env, jobject self, jobject handler)
{
    jclass c = (*env)->GetObjectClass(env, handler);
    breakpointMID = (*env)->GetMethodID(env, c, "breakpoint", "(Ljava/lang/Thread;II)Z");
    exceptionMID = (*env)->GetMethodID(env, c, "exceptionOccurred",
				       "(Ljava/lang/Thread;Ljava/lang/Throwable;IIII)Z");
    if (breakpointMID == NULL || exceptionMID == NULL) {
	clearException(env);
	return;
    }
    handlerRef = (*env)->NewGlobalRef(env, handler);
    if (!fullCaps) {
	printf("[AGENT: jwsagent was not loaded with -agentpath: no breakpoints or stepping]\n");
	fflush(stdout);
	return;
    }
    (*jvmti)->SetEventNotificationMode(jvmti, JVMTI_ENABLE, JVMTI_EVENT_BREAKPOINT, NULL);
    (*jvmti)->SetEventNotificationMode(jvmti, JVMTI_ENABLE, JVMTI_EVENT_EXCEPTION, NULL);
}

/* ----- miscellaneous ----- */

JNIEXPORT jstring JNICALL
Java_sun_jws_Debugger_Agent_exceptionStackTrace(JNIEnv *env, jobject self, jthrowable t)
{
    jclass swc = findClass(env, "java/io/StringWriter");
    jclass pwc = findClass(env, "java/io/PrintWriter");
    jobject sw, pw;
    jstring s;
    if (t == NULL || swc == NULL || pwc == NULL) {
	return (*env)->NewStringUTF(env, "");
    }
    sw = newObject(env, swc);
    pw = (*env)->NewObject(env, pwc, (*env)->GetMethodID(env, pwc, "<init>", "(Ljava/io/Writer;)V"), sw);
    (*env)->CallVoidMethod(env, t, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, t),
	"printStackTrace", "(Ljava/io/PrintWriter;)V"), pw);
    (*env)->CallVoidMethod(env, pw, (*env)->GetMethodID(env, pwc, "flush", "()V"));
    s = (jstring)(*env)->CallObjectMethod(env, sw, (*env)->GetMethodID(env, swc, "toString",
	"()Ljava/lang/String;"));
    clearException(env);
    return s;
}

JNIEXPORT jstring JNICALL
Java_sun_jws_Debugger_Agent_getClassSourceName(JNIEnv *env, jobject self, jclass c)
{
    char *name = NULL;
    jstring s;
    if (c == NULL || (*jvmti)->GetSourceFileName(jvmti, c, &name) != JVMTI_ERROR_NONE) {
	return (*env)->NewStringUTF(env, "");
    }
    s = (*env)->NewStringUTF(env, name);
    deallocate(name);
    return s;
}

/* printed when Agent.verbose is set; C stdout takes no Java lock that a suspended thread holds */
JNIEXPORT void JNICALL
Java_sun_jws_Debugger_Agent_myPrintf(JNIEnv *env, jclass cls, jstring text)
{
    jfieldID f = (*env)->GetStaticFieldID(env, cls, "verbose", "Z");
    const char *s;
    if (f == NULL || !(*env)->GetStaticBooleanField(env, cls, f) || text == NULL) {
	clearException(env);
	return;
    }
    s = (*env)->GetStringUTFChars(env, text, NULL);
    printf("%s\n", s);
    fflush(stdout);
    (*env)->ReleaseStringUTFChars(env, text, s);
}

static jlong nextTag;

JNIEXPORT jint JNICALL
Java_sun_jws_Debugger_Agent_objectId(JNIEnv *env, jobject self, jobject obj)
{
    jlong tag = 0;
    if (obj == NULL) {
	return 0;
    }
    if ((*jvmti)->GetTag(jvmti, obj, &tag) != JVMTI_ERROR_NONE) {
	return 0;
    }
    if (tag == 0) {
	pthread_mutex_lock(&lock);
	tag = ++nextTag;
	pthread_mutex_unlock(&lock);
	(*jvmti)->SetTag(jvmti, obj, tag);
    }
    return (jint)tag;
}

JNIEXPORT void JNICALL
Java_sun_jws_Debugger_Agent_runMain(JNIEnv *env, jobject self, jclass c, jobjectArray args)
{
    jmethodID m = (*env)->GetStaticMethodID(env, c, "main", "([Ljava/lang/String;)V");
    if (m == NULL) {
	return;			/* NoSuchMethodError is pending */
    }
    (*env)->CallStaticVoidMethod(env, c, m, args);
}

/* ----- loading ----- */

static jint
getEnv(JavaVM *vm, int onload)
{
    jvmtiCapabilities caps;
    if (jvmti != NULL) {
	return JNI_OK;
    }
    jvm = vm;
    if ((*vm)->GetEnv(vm, (void **)&jvmti, JVMTI_VERSION_1_2) != JNI_OK) {
	jvmti = NULL;
	return JNI_ERR;
    }
    memset(&caps, 0, sizeof caps);
    (*jvmti)->GetPotentialCapabilities(jvmti, &caps);
    {
	jvmtiCapabilities want;
	memset(&want, 0, sizeof want);
	want.can_generate_breakpoint_events = caps.can_generate_breakpoint_events;
	want.can_generate_single_step_events = caps.can_generate_single_step_events;
	want.can_generate_exception_events = caps.can_generate_exception_events;
	want.can_access_local_variables = caps.can_access_local_variables;
	want.can_get_line_numbers = caps.can_get_line_numbers;
	want.can_get_source_file_name = caps.can_get_source_file_name;
	want.can_get_bytecodes = caps.can_get_bytecodes;
	want.can_tag_objects = caps.can_tag_objects;
	want.can_suspend = caps.can_suspend;
	want.can_maintain_original_method_order = caps.can_maintain_original_method_order;
	caps = want;
    }
    (*jvmti)->AddCapabilities(jvmti, &caps);
    memset(&caps, 0, sizeof caps);
    (*jvmti)->GetCapabilities(jvmti, &caps);
    fullCaps = caps.can_generate_breakpoint_events && caps.can_access_local_variables;
    if (onload) {
	jvmtiEventCallbacks cb;
	memset(&cb, 0, sizeof cb);
	cb.Breakpoint = cbBreakpoint;
	cb.SingleStep = cbSingleStep;
	cb.Exception = cbException;
	(*jvmti)->SetEventCallbacks(jvmti, &cb, sizeof cb);
    }
    return JNI_OK;
}

JNIEXPORT jint JNICALL
Agent_OnLoad(JavaVM *vm, char *options, void *reserved)
{
    return getEnv(vm, 1);
}

JNIEXPORT jint JNICALL
JNI_OnLoad(JavaVM *vm, void *reserved)
{
    return getEnv(vm, 0) == JNI_OK ? JNI_VERSION_1_8 : JNI_ERR;
}
