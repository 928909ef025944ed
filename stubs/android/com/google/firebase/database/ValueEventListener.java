/* Stand-in, not Firebase's code: a listener on a place of the FirebaseDatabase stand-in's tree. */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
