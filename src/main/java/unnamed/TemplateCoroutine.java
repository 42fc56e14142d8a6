/*
 * Coroutine body that reads the thumbnail of a downloaded file for a key, in one of two variants
 * chosen by kind. create copies the repository, key and kind into a fresh instance, and invoke
 * runs that copy at once.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class TemplateCoroutine extends SuspendLambda implements TwoArgFunction {
   /**
    * 0 passes 2048 and 90 to readMediaThumbnail, and any other value passes 512 and 84.
    */
   public final int kind;
   public final ConsoleHelper repository;
   public final String key;

   public TemplateCoroutine(ConsoleHelper repository, String key, Continuation continuation, int kind) {
      super(2, continuation);
      this.kind = kind;
      this.repository = repository;
      this.key = key;
   }

   @Override
   public final Continuation create(Object value, Continuation continuation) {
      switch (this.kind) {
         case 0: {
            final String s = this.key;
            return new TemplateCoroutine(this.repository, s, continuation, 0);
         }
         default: {
            final String s = this.key;
            return new TemplateCoroutine(this.repository, s, continuation, 1);
         }
      }
   }

   @Override
   public final Object invoke(Object obj, Object coro) {
      int kind = this.kind;
      UnitValue unit = UnitValue.INSTANCE;
      kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) obj;
      Continuation continuation = (Continuation) coro;
      switch (kind) {
         // Each call runs on a new instance, so one instance can be invoked many times. The Unit
         // value is passed as the resume result.
         case 0: return ((TemplateCoroutine) this.create(scope, continuation)).invokeSuspend(unit);
         default: return ((TemplateCoroutine) this.create(scope, continuation)).invokeSuspend(unit);
      }
   }

   @Override
   public final Object invokeSuspend(Object param) {
      int kind = this.kind;
      String key = this.key;
      ConsoleHelper helper = this.repository;
      switch (kind) {
         case 0:
            CoroutineUtils.throwOnFailure(param);
            // The key is first resolved to a downloaded file, and the thumbnail is then read from
            // that file.
            return helper.readMediaThumbnail(helper.resolveDownloadedFile(key), 2048, 90);
         default:
            CoroutineUtils.throwOnFailure(param);
            return helper.readMediaThumbnail(helper.resolveDownloadedFile(key), 512, 84);
      }
   }
}
