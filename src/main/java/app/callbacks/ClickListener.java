/*
 * Receives a clicked item string and a selected position index.
 */
package app.callbacks;

public interface ClickListener {
   void onClick(String item);

   void onSelected(int pos);
}
