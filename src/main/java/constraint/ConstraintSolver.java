/*
 * Computes the sizes and positions of a constraint container's children, either by direct
 * resolution through dependency runs or by repeated measure-and-solve passes. measure is the entry
 * point: when optimization flag 128 or 64 allows it and no child is chained or a VirtualLayout, it
 * tries direct measurement. If that does not settle both axes, it pre-measures children, gathers
 * MATCH_CONSTRAINT children, runs a first layout pass, then up to two remeasure rounds, each
 * followed by another pass only if something changed. Every measurement goes through
 * measureWidget, which fills one shared MeasureState for the container's Measurer.
 */
package constraint;

import java.util.ArrayList;

import solver.SolverFlags;
import widgets.Barrier;
import widgets.ConstraintAnchor;
import widgets.ConstraintWidget;
import widgets.ConstraintWidgetContainer;
import widgets.Guideline;
import widgets.HelperWidget;
import widgets.Optimizer;
import widgets.VirtualLayout;

/*
* 约束解算器
* 简单理解就是根据传入的约束信息自动计算控件的最终大小和位置
* */
public class ConstraintSolver {
    /**
     * Scratch record for the Measurer: measureWidget fills in the behaviours, width, height and
     * strategy and clears needsLayout, then copies widthMeasure, heightMeasure, fitted and
     * baseline back to the widget and returns needsLayout.
     */
    public static class MeasureState {
        /**
         * Strategy codes: MODE_NONE for the pre-measure, MODE_LEFT for VirtualLayouts and the
         * first remeasure round, MODE_RIGHT for the second round; they are static but not final.
         */
        public static int MODE_LEFT = 1;
        public static int MODE_NONE = 0;
        public static int MODE_RIGHT = 2;
        public int baseline;
        public ConstraintWidget.DimensionBehaviour horizontalBehavior;
        public int strategy;
        public int height;
        public int heightMeasure;
        /**
         * Copied into the widget's has-baseline flag.
         */
        public boolean fitted;
        public boolean needsLayout;
        public int width;
        public int widthMeasure;
        public ConstraintWidget.DimensionBehaviour verticalBehavior;
    }
    /**
     * Obtained from the container through getMeasurer; measureChildren calls onMeasureFinished
     * once after its loop, even when it measured no child.
     */
    public interface Measurer {
        /**
        测量约束布局中的一个控件
         参数MeasureState是一个中间对象，用于保存解析得到的大小
         */
        void measure(ConstraintWidget widget, MeasureState state);
        /**
        所有子控件测量结束后回调
         */
        void onMeasureFinished();
    }

    /**
     * Children with MATCH_CONSTRAINT in either axis, rebuilt by collectFlexibleWidgets on each
     * full measure; it is a raw list, so reads need a cast.
     */
    private final ArrayList measureWidgets = new ArrayList<>();
    private ConstraintWidgetContainer layout;
    /**
     * One instance reused for every widget, so any field the Measurer does not overwrite still
     * holds the previous widget's value.
     */
    private MeasureState measureState = new MeasureState();
    /**
     * This layout, not the container passed to measure, receives the setPass and layout calls in
     * performPass and supplies the minimum sizes in measure.
     */
    public ConstraintSolver(ConstraintWidgetContainer layout){
        this.layout = layout;
    }
    /**
     * Callers OR the returned needsLayout flag into their own pass flag to decide whether another
     * solve is needed.
     */
    private boolean measureWidget(Measurer measurer, ConstraintWidget widget, int strategy){
        //当前控件的水平约束方向
        measureState.horizontalBehavior = widget.getHorizontalDimensionBehaviour();
        //当前控件的垂直约束方向
        measureState.verticalBehavior = widget.getVerticalDimensionBehaviour();
        //当前控件原始宽度
        measureState.width = widget.getWidth();
        //当前控件原始高度
        measureState.height = widget.getHeight();
        //重置是否需要再次求解
        measureState.needsLayout = false;
        //设置当前执行的策略
        measureState.strategy = strategy;
        //检测当前控件的水平约束方向是否为依赖制约
        boolean b1 =  measureState.horizontalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;
        //检测当前控件的垂直约束方向是否为依赖性约束
        boolean b2 = measureState.verticalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;
        //检测是否为水平依赖性约束并且当前控件的宽高的设置比例有值
        boolean b3 =  b1 && widget.mDimensionRatio > 0.0F;
        //检测是否为垂直依赖性约束并且当前控件的宽高的设置比例有值
        boolean b4 = b2 && widget.mDimensionRatio > 0.0F;
        //如果当前控件的水平约束方向是依赖约束并且宽高比例已经解析，那么将约束方向修改为固定宽高约束。
        if (b3 && widget.mResolvedMatchConstraintDefault[0] == 4) measureState.horizontalBehavior = ConstraintWidget.DimensionBehaviour.FIXED;
        //如果当前是垂直依赖约束并且宽高比例已经解析，那么将约束方向修改为固定宽高约束。
        if (b4 && widget.mResolvedMatchConstraintDefault[1] == 4) measureState.verticalBehavior = ConstraintWidget.DimensionBehaviour.FIXED;
        //将已经解析设置好的参数交给测量器进行测量
        //测量器将测量得到的宽和高写入measureState
        measurer.measure(widget, this.measureState);
        //将测量得到的宽度赋值给控件，通过setter
        widget.setWidth(measureState.widthMeasure);
        //测量得到的高度
        widget.setHeight(measureState.heightMeasure);
        //是否有基线
        widget.setHasBaseline(measureState.fitted);
        //基线位置
        widget.setBaselineDistance(measureState.baseline);
        //重置测量策略
        measureState.strategy = MeasureState.MODE_NONE;
        //返回是否需要再次求解
        return measureState.needsLayout;
    }

    /**
     * Pre-measures, with MODE_NONE, each child not already settled before the first solve;
     * guidelines, barriers and children inside a virtual layout are never measured here.
     */
    private void measureChildren(ConstraintWidgetContainer layout2) {
        //子控件数量
        int children = layout2.mChildren.size();
        //是否启用依赖图优化
        boolean skipWrapContent = layout2.optimizeFor(64);
        //获取测量器
        Measurer manager = layout2.getMeasurer();
        //循环每个子控件
        for (int index = 0; index < children; index++) {
            //根据索引取得当前控件
            ConstraintWidget child = (ConstraintWidget) layout2.mChildren.get(index);
            //跳过参考线、屏障以及虚拟布局中的控件
            if (!(child instanceof Guideline) && !(child instanceof Barrier) && !child.isInVirtualLayout()) {
                //如果启用了依赖图优化
                if (skipWrapContent) {
                    //水平和垂直方向的尺寸都已解析时无需测量
                    if (child.horizontalRun != null && child.verticalRun != null
                            && child.horizontalRun.dimension.resolved && child.verticalRun.dimension.resolved) {
                        continue;
                    }
                }
                //获取当前控件的水平约束方向
                ConstraintWidget.DimensionBehaviour horizontalBehavior = child.getDimensionBehaviour(0);
                //获取当前控件的垂直约束方向
                ConstraintWidget.DimensionBehaviour verticalBehavior = child.getDimensionBehaviour(1);
                //检测当前控件水平和垂直的时候为依赖性约束的
                boolean isStraightBeHorizontalAndVertical = horizontalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT && child.mMatchConstraintDefaultWidth != 1 && verticalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT && child.mMatchConstraintDefaultHeight != 1;
                //如果不跳过，并且启用了直接解析优化，且不是虚拟布局
                if (!isStraightBeHorizontalAndVertical && layout2.optimizeFor(1) && !(child instanceof VirtualLayout)) {
                    // With flag 1, three cases mark the child as skipped: width MATCH_CONSTRAINT
                    // with default 0 and outside a horizontal chain; the matching height case,
                    // which tests the horizontal chain as well; or any MATCH_CONSTRAINT axis with
                    // a ratio above 0. For example, width MATCH_CONSTRAINT with default 0, a
                    // height that is not MATCH_CONSTRAINT and no chain gets skipped.
                    if (horizontalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT && child.mMatchConstraintDefaultWidth == 0 && verticalBehavior != ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT && !child.isInHorizontalChain()) {
                        isStraightBeHorizontalAndVertical = true;
                    }
                    if (verticalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT && child.mMatchConstraintDefaultHeight == 0 && horizontalBehavior != ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT && !child.isInHorizontalChain()) {
                        isStraightBeHorizontalAndVertical = true;
                    }
                    if ((horizontalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT || verticalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) && child.mDimensionRatio > 0.0F) {
                        isStraightBeHorizontalAndVertical = true;
                    }
                }
                //不跳过的控件直接测量
                if (!isStraightBeHorizontalAndVertical) {
                    // Every skipped child has MATCH_CONSTRAINT in some axis, so
                    // collectFlexibleWidgets picks it up for the remeasure rounds in measure.
                    measureWidget(manager, child, MeasureState.MODE_NONE);
                }
            }
        }
        //测量结束
        manager.onMeasureFinished();
    }

    /**
     * Sets the container's size with its minimums at 0 during the assignment and restored
     * afterwards, then records passIndex on this.layout and lays that layout out.
     */
    private void performPass(ConstraintWidgetContainer container, String passName, int passIndex, int width, int height) {
        int minWidth = container.getMinWidth();
        int minHeight = container.getMinHeight();
        container.setMinWidth(0);
        container.setMinHeight(0);
        container.setWidth(width);
        container.setHeight(height);
        container.setMinWidth(minWidth);
        container.setMinHeight(minHeight);
        this.layout.setPass(passIndex);
        this.layout.layout();
    }
    /**
     * Always returns 0; a mode equal to 1073741824 is what lets a dimension be resolved directly.
     */
    public long measure(ConstraintWidgetContainer container, int optimizationLevel, int paddingX, int paddingY, int widthMode, int widthSize, int heightMode, int heightSize, int lastMeasureWidth, int lastMeasureHeight) {
        Measurer manager = container.getMeasurer();
        int totalChildren = container.mChildren.size();
        int containerWidth = container.getWidth();
        int containerHeight = container.getHeight();
        boolean optimize2 = Optimizer.enabled(optimizationLevel, 128);
        // optimize3 is true when either 128 or 64 is set in optimizationLevel.
        boolean optimize3 = optimize2 || Optimizer.enabled(optimizationLevel, 64);
        if (optimize3) {
            //链中的控件、按宽高比的控件和虚拟布局不能直接解析
            for (int i = 0; i < totalChildren; i++) {
                ConstraintWidget child = (ConstraintWidget) container.mChildren.get(i);
                boolean horizontalMatch = child.getHorizontalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;
                boolean verticalMatch = child.getVerticalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;
                boolean useRatio = horizontalMatch && verticalMatch && child.getDimensionRatio() > 0.0F;
                // In effect any child in a horizontal or vertical chain, or any VirtualLayout,
                // turns direct resolution off; the first such child ends the scan.
                if (child.isInHorizontalChain() && useRatio || child.isInVerticalChain() && useRatio || child instanceof VirtualLayout || child.isInHorizontalChain() || child.isInVerticalChain()) {
                    optimize3 = false;
                    break;
                }
            }
        }
        if (optimize3) {
            boolean measureFlag = SolverFlags.measureFlag;
        }
        // Direct resolution needs optimize3 plus either both modes at 1073741824 or flag 128; for
        // example, flag 64 alone with only the width at that mode gives false, so the full path
        // runs.
        boolean optimize5 = optimize3 & (widthMode == 1073741824 && heightMode == 1073741824 ? true : optimize2);
        boolean solved = false;
        int optimizations = 0;
        if (optimize5) {
            // Requested sizes are clamped to the container maximums: a widthSize of 1200 with a
            // max width of 1000 gives 1000.
            int finalWidth = Math.min(container.getMaxWidth(), widthSize);
            int finalHeight = Math.min(container.getMaxHeight(), heightSize);
            if (widthMode == 1073741824 && container.getWidth() != finalWidth) {
                container.setWidth(finalWidth);
                // The graph is invalidated only when the size actually changes.
                container.invalidateGraph();
            }
            if (heightMode == 1073741824 && container.getHeight() != finalHeight) {
                container.setHeight(finalHeight);
                container.invalidateGraph();
            }
            if (widthMode == 1073741824 && heightMode == 1073741824) {
                solved = container.directMeasure(optimize2);
                // optimizations counts the axes resolved directly; only a value of 2 together with
                // solved skips the full path below.
                optimizations = 2;
            } else {
                solved = container.directMeasureSetup(optimize2);
                // Setup runs first, then each axis at 1073741824 is resolved, 0 for width and 1
                // for height; any single failure clears solved.
                if (widthMode == 1073741824) {
                    solved &= container.directMeasureWithOrientation(optimize2, 0);
                    optimizations = 1;
                }
                if (heightMode == 1073741824) {
                    solved &= container.directMeasureWithOrientation(optimize2, 1);
                    optimizations++;
                }
            }
            if (solved) {
                // Results are copied back from the runs only for the axes whose mode was
                // 1073741824.
                container.updateFromRuns(widthMode == 1073741824, heightMode == 1073741824);
            }
        }
        // The fallback runs whenever direct resolution failed or covered fewer than two axes; only
        // the width being exact, for example, gives optimizations 1.
        if (!solved || optimizations != 2) {
            // Saved here and restored after all passes.
            int startingDirectResolution = container.getOptimizationLevel();
            if (totalChildren > 0) {
                measureChildren(container);
            }
            collectFlexibleWidgets(container);
            int flexibleCount = this.measureWidgets.size();
            if (totalChildren > 0) {
                // Uses the width and height read at the start of measure, not the clamped values.
                performPass(container, "First pass", 0, containerWidth, containerHeight);
            }
            if (flexibleCount > 0) {
                // Only a WRAP_CONTENT container grows maxWidth or maxHeight when a remeasured
                // widget extends past them.
                boolean containerWrapWidth = container.getHorizontalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
                boolean containerWrapHeight = container.getVerticalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
                int maxWidth = Math.max(container.getWidth(), this.layout.getMinWidth());
                int maxHeight = Math.max(container.getHeight(), this.layout.getMinHeight());
                boolean needsPass = false;
                // VirtualLayouts are measured once here with MODE_LEFT, ahead of the general
                // rounds, which skip them.
                for (int i2 = 0; i2 < flexibleCount; i2++) {
                    ConstraintWidget widget = (ConstraintWidget) this.measureWidgets.get(i2);
                    if (widget instanceof VirtualLayout) {
                        int oldWidth = widget.getWidth();
                        int oldHeight = widget.getHeight();
                        boolean pass = measureWidget(manager, widget, MeasureState.MODE_LEFT) | needsPass;
                        int newWidth = widget.getWidth();
                        int newHeight = widget.getHeight();
                        if (newWidth != oldWidth) {
                            widget.setWidth(newWidth);
                            if (containerWrapWidth && widget.getRight() > maxWidth) {
                                // For example, maxWidth 500, a widget right edge of 520 and a
                                // right margin of 8 give 528.
                                maxWidth = Math.max(maxWidth, widget.getRight() + widget.getAnchor(ConstraintAnchor.Type.RIGHT).getMargin());
                            }
                            pass = true;
                        }
                        if (newHeight != oldHeight) {
                            widget.setHeight(newHeight);
                            if (containerWrapHeight && widget.getBottom() > maxHeight) {
                                maxHeight = Math.max(maxHeight, widget.getBottom() + widget.getAnchor(ConstraintAnchor.Type.BOTTOM).getMargin());
                            }
                            pass = true;
                        }
                        // A VirtualLayout can also request a solve through needSolverPass without
                        // any size change.
                        needsPass = pass | ((VirtualLayout) widget).needSolverPass();
                    }
                }
                int pass2 = 2;
                // At most two rounds: round 0 uses MODE_LEFT and round 1 MODE_RIGHT, and a round
                // that changed a size, a baseline or needsLayout is followed by a layout pass with
                // index 1 or 2.
                for (int i3 = 0; i3 < pass2; i3++) {
                    int j = 0;
                    while (j < flexibleCount) {
                        ConstraintWidget widget2 = (ConstraintWidget) this.measureWidgets.get(j);
                        // Skips plain helpers, guidelines and widgets with visibility 8;
                        // VirtualLayouts pass this test but are excluded two checks below.
                        if (!((widget2 instanceof HelperWidget) && !(widget2 instanceof VirtualLayout)) && !(widget2 instanceof Guideline) && widget2.getVisibility() != 8) {
                            // With direct resolution on, widgets already resolved in both axes
                            // keep their sizes.
                            if (!optimize5 || !widget2.horizontalRun.dimension.resolved || !widget2.verticalRun.dimension.resolved) {
                                if (!(widget2 instanceof VirtualLayout)) {
                                    int oldWidth2 = widget2.getWidth();
                                    int oldHeight = widget2.getHeight();
                                    int oldBaseline = widget2.getBaselineDistance();
                                    int measurePass = MeasureState.MODE_LEFT;
                                    if (i3 == 1) {
                                        measurePass = MeasureState.MODE_RIGHT;
                                    }
                                    needsPass |= measureWidget(manager, widget2, measurePass);
                                    int newWidth2 = widget2.getWidth();
                                    int newHeight2 = widget2.getHeight();
                                    if (newWidth2 != oldWidth2) {
                                        widget2.setWidth(newWidth2);
                                        if (containerWrapWidth && widget2.getRight() > maxWidth) {
                                            maxWidth = Math.max(maxWidth, widget2.getRight() + widget2.getAnchor(ConstraintAnchor.Type.RIGHT).getMargin());
                                        }
                                        needsPass = true;
                                    }
                                    if (newHeight2 != oldHeight) {
                                        widget2.setHeight(newHeight2);
                                        if (containerWrapHeight && widget2.getBottom() > maxHeight) {
                                            maxHeight = Math.max(maxHeight, widget2.getBottom() + widget2.getAnchor(ConstraintAnchor.Type.BOTTOM).getMargin());
                                        }
                                        needsPass = true;
                                    }
                                    // A moved baseline also forces a pass, even when the size
                                    // stayed the same.
                                    if (widget2.hasBaseline() && oldBaseline != widget2.getBaselineDistance()) {
                                        needsPass = true;
                                    }
                                }
                            }
                        }
                        j++;
                    }
                    // Stops early when the round changed nothing, so no further pass runs.
                    if (!needsPass) {
                        break;
                    }
                    performPass(container, "intermediate pass", i3 + 1, containerWidth, containerHeight);
                    // Reset so the next round reacts only to its own changes.
                    needsPass = false;
                }
            }
            container.setOptimizationLevel(startingDirectResolution);
        }
        return 0;
    }

    /**
     * Adds every child with MATCH_CONSTRAINT in either axis, including helpers and guidelines that
     * measure filters out later, and invalidates the container's graph.
     */
    public void collectFlexibleWidgets(ConstraintWidgetContainer container) {
        this.measureWidgets.clear();
        int childrenCount = container.mChildren.size();
        for (int i = 0; i < childrenCount; i++) {
            ConstraintWidget child = (ConstraintWidget) container.mChildren.get(i);
            ConstraintWidget.DimensionBehaviour horizontalBehavior = child.getHorizontalDimensionBehaviour();
            ConstraintWidget.DimensionBehaviour verticalBehavior = child.getVerticalDimensionBehaviour();
            if (horizontalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT || verticalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                this.measureWidgets.add(child);
            }
        }
        container.invalidateGraph();
    }
}
