package disposables

import javax.inject.Inject

class DisposableContainer @Inject constructor()
