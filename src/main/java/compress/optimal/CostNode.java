/*
 * Immutable node in a bit-cost search for an encoder, holding a chain of encoding steps, the
 * current mode, the length of the open literal run and the total bits spent. withLiteral,
 * withMatch and withDistance each return a new node that extends the chain and adds the cost.
 * encode walks the chain back to its start and writes each step in order to a BitWriter.
 */
package compress.optimal;

import compress.output.BitWriter;
import java.util.Deque;
import java.util.LinkedList;

final class CostNode {

   /**
    * Starting node: empty chain, mode 0, no open literals and zero cost.
    */
   static final CostNode START = new CostNode(AdStateSource.INITIAL, 0, 0, 0);

   private final AdStateSource state;
   private final int mode;
   private final int length;
   private final int cost;

   private CostNode(AdStateSource state, int mode, int length, int cost) {
      this.state = state;
      this.mode = mode;
      this.length = length;
      this.cost = cost;
   }

   CostNode withLiteral(int position) {
      AdStateSource nextState = state;
      int nextMode = mode;
      int nextCost = cost;
      // modes 4 and 2 switch to mode 0 before a literal byte is taken
      if (nextMode == 4 || nextMode == 2) {
         // high 16 bits hold the bit count, low 16 bits the code
         int transition = ChunkState.transitionCosts[nextMode][0];
         nextState = nextState.appendBits(transition & 0xffff, transition >> 16);
         nextCost += transition >> 16;
         nextMode = 0;
      }

      // The first literal of a run and the literals at run lengths 31 and 62 cost more: starting
      // from an empty run, three literals cost 18 + 8 + 8 = 34 bits.
      int literalBits = length == 0 || length == 31 ? 18
              : length == 62 ? 9 : 8;
      CostNode next = new CostNode(nextState, nextMode, length + 1, nextCost + literalBits);
      // the literal run has reached its maximum length and is closed
      if (next.length == 2078) {
         // position + 1 because the current byte is part of the run being closed.
         return next.flushLiterals(position + 1);
      }
      return next;
   }

   /**
    * Turns the open run into one literals step covering the length bytes just before position: a
    * run of 3 at position 10 covers bytes 7 to 9.
    */
   CostNode flushLiterals(int position) {
      if (length == 0) {
         return this;
      }
      return new CostNode(state.appendLiterals(position - length, length), mode, 0, cost);
   }

   int getLength() {
      return length;
   }

   int getCost() {
      return cost;
   }

   int getMode() {
      return mode;
   }

   /**
    * True when this node, plus the cost of switching to the target's mode and 10 more bits when
    * the target's literal run cannot simply continue this one, costs no more than the target.
    */
   boolean canReachWithin(CostNode target) {
      int nextCost = cost + (ChunkState.transitionCosts[mode][target.mode] >> 16);
      if (target.length > 0 && (length == 0 || length > target.length)) {
         nextCost += 10;
      }
      return nextCost <= target.cost;
   }

   CostNode withMatch(int newMode, int byteCount) {
      int nextCost = cost;
      AdStateSource nextState = state;
      if (newMode != mode) {
         int transition = ChunkState.transitionCosts[mode][newMode];
         nextState = nextState.appendBits(transition & 0xffff, transition >> 16);
         nextCost += transition >> 16;
      }

      // Mode 2 uses 4 control bits; every other mode uses 5.
      int controlBits = newMode == 2 ? 4 : 5;
      nextState = nextState.appendBits(byteCount, controlBits);
      return new CostNode(nextState, newMode, 0, nextCost + controlBits);
   }

   CostNode withDistance(int symbol, int extra) {
      AdStateSource nextState = state;
      int controlBits = mode == 2 ? 4 : 5;
      nextState = nextState.appendBits(ChunkState.symbolCodes[mode][symbol], controlBits);
      nextState = nextState.appendBits(extra, 5);
      return new CostNode(nextState, mode, 0, cost + controlBits + 5);
   }

   BitWriter encode(byte[] input) {
      Deque<AdStateSource> states = new LinkedList<>();
      // Closing the open run first makes sure trailing literals are written; addFirst reverses the
      // back-linked chain so the oldest step is written first.
      AdStateSource current = flushLiterals(input.length).state;
      while (current != null) {
         states.addFirst(current);
         current = current.getPrevious();
      }

      BitWriter writer = new BitWriter();
      for (AdStateSource adState : states) {
         adState.writeTo(writer, input);
      }
      return writer;
   }

   @Override
   public String toString() {
      return String.format("%s bits=%d bytes=%d", ChunkState.modeNames[mode], cost, length);
   }
}
