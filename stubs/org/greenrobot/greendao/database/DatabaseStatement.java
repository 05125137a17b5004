// Stand-in for greenDAO's DatabaseStatement: the generated DAOs bind through it under renamed members
// (c() to clear, a(..) to bind) that the served greenDAO lacks. Written from the DAOs' calls.
package org.greenrobot.greendao.database;

/**
 * A compiled statement the DAOs bind an entity to. No a(int, Object) form: a Long id must bind as long.
 */
public interface DatabaseStatement {

    /** Clears every binding. */
    void c();

    void a(int index, String value);

    void a(int index, long value);
}
