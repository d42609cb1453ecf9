// Stand-in for OnLikeListener of LikeButton (com.like), which is not served here.
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
