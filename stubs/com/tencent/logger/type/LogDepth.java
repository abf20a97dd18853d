/* Stand-in for the com.tencent.logger library's log depths under the type package: the values of f.a_2. */
package com.tencent.logger.type;

import com.tencent.logger.f;

public interface LogDepth {
    f.a_2 LogDepthOne = f.a_2.LogDepthOne;
    f.a_2 LogDepthTwo = f.a_2.LogDepthTwo;
    f.a_2 LogDepthThree = f.a_2.LogDepthThree;
    f.a_2 LogDepthAll = f.a_2.LogDepthAll;
}
