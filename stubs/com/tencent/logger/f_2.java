/* Stand-in for the com.tencent.logger library's second facade name (f_2): the same accounts f_2.b_2 and depths f_2.a_2 as f. */
package com.tencent.logger;

public class f_2 extends f {
}
